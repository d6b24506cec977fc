/*
 * Runs keyword-driven browser tests read from an Excel workbook through TestNG. Suite setup stores
 * the workbook path and loads the CustomMehtods bundle, which maps keywords to methods. Before
 * each test a Chrome driver is started, and after it the driver is quit. The data provider turns
 * each test case in the workbook into one test invocation, which walks its steps and hands each
 * one to performAction. That method resolves an optional target element through a per-file cache
 * of object repositories, then either runs a built-in keyword or calls a custom method by
 * reflection.
 */
package com.base;

import com.zenmenia.Objects;
import com.zenmenia.TestCase;
import com.zenmenia.TestStep;
import com.solnedex.ReadExcelFile;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.testng.SkipException;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.BeforeSuite;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

public class KeywordRunner {
	
	/**
	 * Static and replaced before each test method, so all steps of one test case share one
	 * browser; performAction receives it as a parameter.
	 */
	private static WebDriver driver;
	/**
	 * Set once in preSuite and read later by the data provider.
	 */
	private static String excelFilePath;
	/**
	 * Keys are keyword names exactly as written in a step; values are dotted class-and-method
	 * paths that callCustomMethod consumes.
	 */
	private static ResourceBundle customMehtodsProperties;
	/**
	 * Cache of object repositories keyed by object file location, then by object name. It is
	 * filled lazily in performAction, so each file is read at most once for this runner instance.
	 */
	private Map<String, Map<String, Objects>> objectRepoMap = new HashMap<String, Map<String, Objects>>();
	
	/**
	 * The value comes from the TestNG suite parameter excel.file.name; alwaysRun keeps this setup
	 * running even when groups are filtered.
	 */
	@Parameters({"excel.file.name"})
	@BeforeSuite(alwaysRun=true)
	public void preSuite(String excelFilePath){
		KeywordRunner.excelFilePath = excelFilePath;
		
		System.out.println("Load custom methods");
		// ResourceBundle.getBundle looks up CustomMehtods on the classpath and throws
		// MissingResourceException if it is absent, which fails suite setup.
		customMehtodsProperties = ResourceBundle.getBundle("CustomMehtods");
		System.out.println(new StringBuilder("Number of custom methods loaded : ").append(customMehtodsProperties.keySet().size()).toString());
		
	}
	
	
	/**
	 * Runs before every invocation of executeTestCase, so each test case from the data provider
	 * gets a fresh, maximized Chrome window.
	 */
	@BeforeMethod(alwaysRun=true)
	public void preSetup() throws InterruptedException{
	
		// A driver path already given as -Dwebdriver.chrome.driver is kept; the Windows path is the fallback.
		String exePath = System.getProperty("webdriver.chrome.driver", "C:\\Selenium_Automation\\selenium\\chromedriver\\chromedriver.exe");
		// The system property tells ChromeDriver where the driver binary is, so it must be set
		// before the ChromeDriver is constructed.
		System.setProperty("webdriver.chrome.driver", exePath);
		
		driver = new ChromeDriver();
		driver.manage().window().maximize();
		Thread.sleep(2000);
		
		System.out.println("Chrome driver initialized");
	}
		
	/**
	 * This method closes the driver after test case execution
	 */
	@AfterMethod(alwaysRun=true)
	public void cleanUp() {
		// Quitting here means the next test case starts with a new driver; alwaysRun makes this
		// also happen after a failed or skipped test.
		driver.quit();
		
	}

	
	/**
	 * Each row holds the two values that executeTestCase takes: the test number key and its
	 * TestCase. For example, a workbook with keys 1 and 2 yields {{1, tc1}, {2, tc2}} and
	 * therefore two test invocations.
	 */
	@DataProvider(name="get_excel_testcases")
	public Object[][] getExceltestCases() throws Exception{
		
		//Create an object of ReadExcelFile 
		ReadExcelFile readExcelFile = new ReadExcelFile();
		
		// Call Excel util method 'getTestCaseDetails'. to read the details of all the testcases from Excel
		Map<Integer, TestCase> excelTests = readExcelFile.getTestCaseDetails(excelFilePath);
		Object[][] returnObj = new Object[excelTests.size()][2];
		
		// A separate row index is used because the map keys need not start at zero or be
		// contiguous; keys 5 and 9 still fill rows 0 and 1.
		int objectCounter = 0;
		for (Integer testCounter : excelTests.keySet()) {
			TestCase testCase = excelTests.get(testCounter);
			
			System.out.println(new StringBuilder("Test Counter : ").append(testCounter).toString());
			System.out.println(new StringBuilder("Test Case : ").append(testCase.getTestCaseName()).toString());
			
			returnObj[objectCounter][0] = testCounter;
			returnObj[objectCounter][1] = testCase;
			objectCounter++;
		}

		System.out.println(new StringBuilder("No of test cases : ").append(returnObj.length).toString());
		return returnObj;
	}
	
	
	/**
	 * This method calls all the test steps for a test case
	 * 
	 * @param testCase
	 * @throws Exception
	 */
	@Test(dataProvider="get_excel_testcases")
	public void executeTestCase(final Integer testCounter, final TestCase testCase) throws Exception {
		
		// The outer catch prints the stack trace and rethrows, so TestNG still records the failure
		// or skip.
		try {
			System.out.println(new StringBuilder("Starting Test case number [").append(testCounter).append("] and Name [").append(testCase.getTestCaseName()).append("]").toString());
			
			if (!testCase.isExecuteTestCase()) {
				// SkipException makes TestNG report the test as skipped rather than failed; it
				// passes through the outer catch and is rethrown unchanged.
				throw new SkipException("Skipping test case as its marked for not to execute in Excel");
			} else {
				Map<Integer, TestStep> testStepMap = testCase.getTestSteps();
				
				for (Integer stepCounter: testStepMap.keySet()) {
					TestStep testStep = testStepMap.get(stepCounter);
					// Steps marked as not to execute are logged and skipped without touching the
					// browser.
					if (!testStep.isExecuteTestStep()) {
						System.out.println(new StringBuilder("Skipping step as its marked N in excel. Step details : ").append(testStep.toString()).toString());
						continue;
					} else {
						try {
							performAction(driver, testStep);
						} catch (Exception e) {
							// A failing optional step is logged and the loop moves on to the next
							// step; any other failure ends the test case at that step.
							if (testStep.isOptionalStep()) {
								System.out.println(new StringBuilder("Not failing test as Step is marked as Optional in excel. Step details : ").append(testStep.toString()).toString());
							} else {
								throw e;
							}
						}
					}
				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		
	}

	/**
	 * This method calls the main logic to execute each step
	 * 
	 * @param driver
	 * @param testStep
	 * @throws Exception
	 */
	private void performAction(final WebDriver driver, final TestStep testStep) throws Exception {
		
		// These flags are read here only for the log line.
		final boolean isExecuteStep = testStep.isExecuteTestStep(); 
		final boolean isOptionalStep = testStep.isOptionalStep();
		final String keyWord = testStep.getActionKeyword();
		final String objectFileLocation = testStep.getObjectFileLocation();
		final String objectName = testStep.getObjectName();
		final List<String> input = testStep.getInputs();
		
		System.out.print(new StringBuilder("Performing action with parameters : ")
				.append(" Keyword = ").append(keyWord).append(", Is Execute Step = ").append(isExecuteStep).append(", Is Optional Step = ").append(isOptionalStep).append(", ")
				.append("Object File Location = ").append(objectFileLocation).append(", Object Name = ").append(objectName).append(", Inputs = ").toString());
		
		if (input != null) {
			System.out.println(Arrays.toString(input.toArray()));
		} else {
			System.out.println("NULL");
		}
		
		WebElement element = null;
		
		// An absent or empty object file location means the step has no target, so element stays
		// null; openurl works this way.
		if (objectFileLocation != null && !objectFileLocation.isEmpty()) {
			
			Map<String, Objects> objectList = null;
			
			// The first use of a file loads it through getObjects and caches it for later steps.
			if (!objectRepoMap.containsKey(objectFileLocation)) {
				System.out.println(new StringBuilder("Object repository not loaded. Loadin from path : ").append(objectFileLocation).toString());
				objectList = getObjects(objectFileLocation);
				objectRepoMap.put(objectFileLocation, objectList);
			} else {
				System.out.println("Object repository already loaded");
				objectList = objectRepoMap.get(objectFileLocation);			
			}
			
			// The object name must exist in that repository; a missing name fails the step, and
			// the message includes the file location.
			if (!objectList.containsKey(objectName)) {
				throw new Exception(new StringBuilder("Object name '").append(objectName).append("' not found in repository at location : ").append(objectFileLocation).toString());
			}
			
			System.out.println("Getting actual element on which action to be performed");
			Objects cObject = objectList.get(objectName);
			element = getElement(driver, cObject);
			
			System.out.println(new StringBuilder("Element found : ").append(element).toString());
		}
		
		// Get the method which needs to be called for keyword
		
		String keyWordLower = keyWord;
		// The keyword is trimmed and lowercased only for the built-in switch, so "  OpenURL "
		// matches openurl.
		if (keyWordLower != null) {
			keyWordLower = keyWordLower.trim().toLowerCase();
		}
				
		// Each built-in case returns, so only keywords that match none of them reach the custom
		// lookup below.
		switch(keyWordLower == null ? "" : keyWordLower) {
			case "openurl": 
				{
					// Only the first input value is used, trimmed; any further inputs are ignored.
					String url = input.get(0);
					
					if (url != null) {
						url = url.trim();
					}
				
					BaseMethods.openURL(driver, url);
				
					return;
				}
			
			case "click":
				{
					BaseMethods.click(element);
					return;
				}
		
			case "sendkeys":
				{
					String keys = input.get(0);
					if (keys != null) {
						keys = keys.trim();
					}
					
					BaseMethods.sendKeys(element, keys);
					return;
				}
			
			case "entertextinput": 
				{
					String text = input.get(0);
					if (text != null) {
						text = text.trim();
					}
					
					BaseMethods.enterTextInput(element, text);
					return;
				}
		}
		
		// The custom lookup uses the original keyword, untrimmed and case-sensitive, so it must
		// match a property key exactly. An unknown keyword prints all available keys and then
		// fails the step.
		if (keyWord == null || !customMehtodsProperties.containsKey(keyWord)) {
			
			System.out.println("Following custom methods found : ");
			for (String customMethodNames : customMehtodsProperties.keySet()) {
				System.out.println(new StringBuilder("\t").append(customMethodNames).toString());
			}
			throw new Exception(new StringBuilder("Implementation of Keyword '").append(keyWord).append("' not found!").toString());
		}
		
		String methodPath = customMehtodsProperties.getString(keyWord);
		callCustomMethod(methodPath, driver, element, input);
		
		
	}

	
	/**
	 * Method to find the custom implemented methods via property file and calls them
	 * 
	 * @param methodPath
	 * @param driver
	 * @param element
	 * @param input
	 * @throws ClassNotFoundException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	private void callCustomMethod(String methodPath, WebDriver driver, WebElement element, List<String> input) throws ClassNotFoundException, NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		
		// The last dot-separated segment is the method name and everything before it is the fully
		// qualified class. For example, "com.custom.Pages.login" gives class "com.custom.Pages"
		// and method "login".
		String[] splittedString = methodPath.split("\\.");
	
		String mClass = null;
		
		for (int i=0; i<splittedString.length-1; i++) {
			
			if (mClass == null) {
				mClass = splittedString[i];
			} else {
				mClass = new StringBuilder(mClass).append(".").append(splittedString[i]).toString();
			}
		}
		
		String mMethod = splittedString[splittedString.length-1];
		
		System.out.println(new StringBuilder("Class to load : ").append(mClass).toString());
		System.out.println(new StringBuilder("Method to load : ").append(mMethod).toString());
		
		Class<?> clazz = Class.forName(mClass);
		
		// The target method must be public and take exactly input.size() String parameters. For
		// example, two inputs require login(String, String); any other signature makes getMethod
		// throw NoSuchMethodException.
		Class[] methodParamType = new Class[input.size()];
		Object[] methodParamValues = new Object[input.size()];
		
		for (int i=0; i<methodParamType.length; i++) {
			methodParamType[i] = String.class;
			methodParamValues[i] = input.get(i);
		}
		
		
		Method method = clazz.getMethod(mMethod, methodParamType);
		// The null receiver means the method must be static; any exception it throws arrives
		// wrapped in InvocationTargetException.
		method.invoke(null, methodParamValues);
		
	}

	/**
	 * This method returns the actual webelement to perform action
	 * 
	 * @param driver
	 * @param cObject
	 * @return the first displayed element
	 * @throws Exception
	 */
	private WebElement getElement(WebDriver driver, Objects cObject) throws Exception {
		
		String locatedBy = cObject.getObjectLocatedBy();
		String locatorValue = cObject.getObjectLocatorValue();
		
		List<WebElement> elements = getElements(driver, cObject);
		System.out.println(new StringBuilder("Number of visible element found with located by '").append(locatedBy).append("' and locator values as '").append(locatorValue).append("' are : ").append(elements.size()).toString());
		
		// Returns the first match whose isDisplayed is true, skipping hidden matches; zero visible
		// matches is an error.
		for (WebElement element : elements) {
			if (element.isDisplayed()) {
				return element;
			}
		}
		
		throw new Exception(new StringBuilder("No visible element found with located by '").append(locatedBy).append("' and locator values as '").append(locatorValue).append("'").toString());
	}

	/**
	 * Method returns all elements found with located by and value
	 * 
	 * @param driver
	 * @param cObject
	 * @return all matching elements
	 * @throws Exception 
	 */
	private List<WebElement> getElements(WebDriver driver, Objects cObject) throws Exception {
		
		String locatedBy = cObject.getObjectLocatedBy();
		if (locatedBy != null) {
			locatedBy = locatedBy.trim().toLowerCase();
		}
		
		String locatorValue = cObject.getObjectLocatorValue();
		
		// Only "name" and "css" locators are supported, compared after trimming and lowercasing;
		// any other locator type throws.
		switch(locatedBy == null ? "" : locatedBy) {
			case "name": 
				{
					System.out.println(new StringBuilder("Finding element by Name and locator value : ").append(locatorValue).toString());
					
					return driver.findElements(By.name(locatorValue));
				}
				
			case "css": 
				{
					System.out.println(new StringBuilder("Finding element by CSS Selector and locator value : ").append(locatorValue).toString());
					
					return driver.findElements(By.cssSelector(locatorValue));
				}
		}
		
		throw new Exception(new StringBuilder("Implementation of Object located by '").append(locatedBy).append("' not found!").toString());
	}

	
	/**
	 * Method which returns the objects and values from object repository for the worksheet
	 * 
	 * @param objectFileLocation
	 * @return Map with keys as the object names
	 * @throws Exception
	 */
	private Map<String, Objects> getObjects(final String objectFileLocation) throws Exception {
		
		//Create an object of ReadExcelFile 
		ReadExcelFile readExcelFile = new ReadExcelFile();
		
		// The location is resolved relative to the ObjectRepository folder with the platform's
		// separator; "Login.xlsx" becomes "ObjectRepository/Login.xlsx" on Linux.
		return readExcelFile.getObjectDetails(new StringBuilder("ObjectRepository").append(File.separator).append(objectFileLocation).toString());
	}
	
	
}
