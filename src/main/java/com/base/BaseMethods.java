/*
 * The built-in keywords that KeywordRunner hands its steps to: openurl, click, sendkeys and
 * entertextinput.
 */
package com.base;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class BaseMethods {

	public static void openURL(final WebDriver driver, final String url) {
		System.out.println(new StringBuilder("Opening URL : ").append(url).toString());
		driver.get(url);
	}
	
	public static void click(final WebElement element) {
		element.click();
	}
	
	/**
	 * Types the keys after any text the element already holds.
	 */
	public static void sendKeys(final WebElement element, final String keys) {
		element.sendKeys(keys);
	}
	
	/**
	 * Clears the element first, so it holds only the given text.
	 */
	public static void enterTextInput(final WebElement element, final String text) {
		element.clear();
		element.sendKeys(text);
	}
	
}
