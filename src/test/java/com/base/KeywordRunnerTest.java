/*
 * Runs KeywordRunner the way a suite file does, in headless Chromium, against the workbooks under
 * resources/: TestCases.xlsx, the first workbook, and RunnerRules.xls, whose cases each hit one rule
 * or error path. Then checks the reader's grouping and the Y/N and step number rules.
 */
package com.base;

import com.solnedex.ReadExcelFile;
import com.zenmenia.TestCase;
import com.zenmenia.TestStep;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.InputMismatchException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.testng.Assert;
import org.testng.ITestListener;
import org.testng.ITestResult;
import org.testng.TestNG;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;
import org.testng.xml.XmlClass;
import org.testng.xml.XmlSuite;
import org.testng.xml.XmlTest;

public class KeywordRunnerTest {

	private static final List<String> recorded = new ArrayList<String>();
	private Map<Integer, ITestResult> rules;
	
	/**
	 * The custom keyword 'record' of src/test/resources/CustomMehtods.properties.
	 */
	public static void record(final String first, final String second) {
		recorded.add(first);
		recorded.add(second);
	}
	
	/**
	 * Runs the workbook as testng.xml would and returns each case's result by its number.
	 */
	private static Map<Integer, ITestResult> runSuite(final String excelFileName) {
		
		if (System.getProperty("webdriver.chrome.driver") == null) {
			System.setProperty("webdriver.chrome.driver", "/usr/local/bin/chromedriver");
		}
		XmlSuite suite = new XmlSuite();
		suite.setParameters(Map.of("excel.file.name", excelFileName));
		XmlTest test = new XmlTest(suite);
		test.setXmlClasses(List.of(new XmlClass(KeywordRunner.class)));
		
		final Map<Integer, ITestResult> results = new HashMap<Integer, ITestResult>();
		TestNG testng = new TestNG(false);
		testng.setXmlSuites(List.of(suite));
		testng.setUseDefaultListeners(false);
		testng.addListener(new ITestListener() {
			public void onTestSuccess(ITestResult result) { results.put((Integer) result.getParameters()[0], result); }
			public void onTestFailure(ITestResult result) { results.put((Integer) result.getParameters()[0], result); }
			public void onTestSkipped(ITestResult result) { results.put((Integer) result.getParameters()[0], result); }
		});
		testng.run();
		return results;
	}
	
	private void assertFails(final Integer caseNumber, final String message) {
		Assert.assertEquals(rules.get(caseNumber).getStatus(), ITestResult.FAILURE);
		Assert.assertEquals(rules.get(caseNumber).getThrowable().getMessage(), message);
	}
	
	@BeforeClass
	public void runRulesWorkbook() {
		rules = runSuite("RunnerRules.xls");
	}
	
	@Test
	public void firstWorkbookPasses() {
		// Case 1 passes only if entertextinput cleared, sendkeys appended and click saved the text;
		// case 2 has a step marked N that would fail and an optional step that fails.
		Map<Integer, ITestResult> results = runSuite("TestCases.xlsx");
		Assert.assertEquals(results.size(), 2);
		Assert.assertEquals(results.get(1).getStatus(), ITestResult.SUCCESS);
		Assert.assertEquals(results.get(2).getStatus(), ITestResult.SUCCESS);
	}
	
	@Test
	public void customKeywordGetsCountedInputs() {
		// Column K holds 2 of three inputs, the second a numeric cell 1.0; cells A, I and J are absent.
		Assert.assertEquals(rules.get(1).getStatus(), ITestResult.SUCCESS);
		Assert.assertEquals(recorded, List.of("alpha", "1"));
	}
	
	@Test
	public void visibleMatchUsedAndFailuresReported() {
		Assert.assertEquals(rules.get(2).getStatus(), ITestResult.SUCCESS);
		Assert.assertEquals(rules.get(3).getStatus(), ITestResult.SKIP);
		assertFails(4, "Implementation of Keyword 'nosuch' not found!");
		assertFails(5, "Object name 'missing' not found in repository at location : Objects.xlsx");
		// Objects.xlsx has a blank row before byXpath.
		assertFails(6, "Implementation of Object located by 'xpath' not found!");
		assertFails(7, "No visible element found with located by 'css' and locator values as 'p.hide'");
	}
	
	@Test
	public void readerGroupsRowsSkipsBlankRowsAndKeepsLastCase() throws Exception {
		// Row 9, inside case 7, is blank.
		Map<Integer, TestCase> testCases = new ReadExcelFile().getTestCaseDetails("RunnerRules.xls");
		Assert.assertEquals(testCases.keySet(), Set.of(1, 2, 3, 4, 5, 6, 7));
		Assert.assertEquals(testCases.get(2).getTestSteps().keySet(), Set.of(0, 1));
		Assert.assertEquals(testCases.get(7).getTestSteps().keySet(), Set.of(0, 1));
		Assert.assertThrows(FileNotFoundException.class, () -> new ReadExcelFile().getTestCaseDetails("Missing.xls"));
		Assert.assertThrows(FileNotFoundException.class, () -> new ReadExcelFile().getObjectDetails("Missing.xls"));
	}
	
	@Test
	public void flagsAreYOrNAndStepNumbersUnique() throws Exception {
		try {
			new TestCase("Case", "Yes");
			Assert.fail();
		} catch (InputMismatchException e) {
			Assert.assertEquals(e.getMessage(), "Invalid value in column 'Is Execute Test Case?'. It should contain either 'Y' or 'N'. Value found : Yes");
		}
		try {
			new TestStep("X", "N", "click", null, null, null, List.of());
			Assert.fail();
		} catch (InputMismatchException e) {
			Assert.assertEquals(e.getMessage(), "Invalid value in column 'Is Execute Test Step?'. It should contain either 'Y' or 'N'. Value found : X");
		}
		try {
			new TestStep("y", "No", "click", null, null, null, List.of());
			Assert.fail();
		} catch (InputMismatchException e) {
			Assert.assertEquals(e.getMessage(), "Invalid value in column 'Is Optional Step?'. It should contain either 'Y' or 'N'. Value found : No");
		}
		TestCase testCase = new TestCase("Case", "y");
		testCase.addTestSteps(0, new TestStep("Y", "N", "click", null, null, null, List.of()));
		try {
			testCase.addTestSteps(0, new TestStep("Y", "N", "click", null, null, null, List.of()));
			Assert.fail();
		} catch (Exception e) {
			Assert.assertEquals(e.getMessage(), "Step number '0' already exists for test case : Case");
		}
	}
	
}
