/*
 * Holds one step of a test case as read from a workbook row: whether it runs, whether its failure
 * is tolerated, its keyword, its target object and its inputs. The flags accept only Y or N, in
 * any case. When a number of inputs is given, only that many inputs are handed on.
 */
package com.zenmenia;

import java.util.InputMismatchException;
import java.util.List;

public class TestStep {

	private boolean isExecuteTestStep;
	private boolean isOptionalStep;
	private String actionKeyword;
	private String objectFileLocation;
	private String objectName;
	private String noOfInputs;
	private List<String> inputs;
	
	public TestStep(final String isExecuteTestStep, final String isOptionalStep, final String actionKeyword, final String objectFileLocation,
			final String objectName, final String noOfInputs, final List<String> inputs) {
		
		this.isExecuteTestStep = parseFlag(isExecuteTestStep, "Is Execute Test Step?");
		this.isOptionalStep = parseFlag(isOptionalStep, "Is Optional Step?");
		this.actionKeyword = actionKeyword;
		this.objectFileLocation = objectFileLocation;
		this.objectName = objectName;
		this.noOfInputs = noOfInputs;
		this.inputs = inputs;
	}
	
	// Any value other than Y or N throws InputMismatchException naming the column and the value found.
	private static boolean parseFlag(final String value, final String columnName) {
		
		if ("Y".equalsIgnoreCase(value)) {
			return true;
		} else if ("N".equalsIgnoreCase(value)) {
			return false;
		}
		throw new InputMismatchException(new StringBuilder("Invalid value in column '").append(columnName).append("'. It should contain either 'Y' or 'N'. Value found : ")
				.append(value).toString());
	}

	public boolean isExecuteTestStep() {
		return isExecuteTestStep;
	}

	public boolean isOptionalStep() {
		return isOptionalStep;
	}

	public String getActionKeyword() {
		return actionKeyword;
	}

	public String getObjectFileLocation() {
		return objectFileLocation;
	}

	public String getObjectName() {
		return objectName;
	}

	/**
	 * Returns the first noOfInputs inputs when that column holds a number, else all inputs read.
	 */
	public List<String> getInputs() {
		
		if (noOfInputs != null) {
			return inputs.subList(0, Integer.parseInt(noOfInputs.trim()));
		}
		return inputs;
	}

	@Override
	public String toString() {
		return new StringBuilder("TestStep [isExecuteTestStep=").append(isExecuteTestStep).append(", isOptionalStep=").append(isOptionalStep)
				.append(", actionKeyword=").append(actionKeyword).append(", objectFileLocation=").append(objectFileLocation)
				.append(", objectName=").append(objectName).append(", noOfInputs=").append(noOfInputs).append(", inputs=").append(inputs).append("]").toString();
	}
	
}
