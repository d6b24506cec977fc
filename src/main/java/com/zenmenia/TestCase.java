/*
 * Holds one test case read from the workbook: its name, whether it should run, and its steps keyed
 * by step number. The constructor accepts only Y or N, in any case, for the run flag. Steps are
 * added one at a time, and a duplicate step number is rejected.
 */
package com.zenmenia;

import java.util.HashMap;
import java.util.InputMismatchException;
import java.util.Map;

public class TestCase {

	private String testCaseName;
	private boolean isExecuteTestCase;
	private Map<Integer, TestStep> testSteps;
	
	public TestCase(final String testCaseName, final String isExecuteTestCase) {
		
		this.testCaseName = testCaseName;
		
		// Any value other than Y or N throws InputMismatchException naming the value found.
		if ("Y".equalsIgnoreCase(isExecuteTestCase)) {
			this.isExecuteTestCase = true;
		} else if ("N".equalsIgnoreCase(isExecuteTestCase)) {
			this.isExecuteTestCase = false;
		} else {
			throw new InputMismatchException(new StringBuilder("Invalid value in column 'Is Execute Test Case?'. It should contain either 'Y' or 'N'. Value found : ")
					.append(isExecuteTestCase).toString());
		}
		
		this.testSteps = new HashMap<Integer, TestStep>();
		
	}

	public String getTestCaseName() {
		return testCaseName;
	}

	public boolean isExecuteTestCase() {
		return isExecuteTestCase;
	}
	
	/**
	 * Returns the live map, so changes made by the caller affect this test case.
	 */
	public Map<Integer, TestStep> getTestSteps() {
		return testSteps;
	}

	public void addTestSteps(final Integer key, final TestStep testStep) throws Exception {
		
		// A duplicate step number throws instead of overwriting the earlier step.
		if (testSteps != null && testSteps.containsKey(key)) {
			throw new Exception(new StringBuilder("Step number '").append(key).append("' already exists for test case : ").append(testCaseName).toString());
		}
		
		testSteps.put(key, testStep);
	}

	
	
	
}
