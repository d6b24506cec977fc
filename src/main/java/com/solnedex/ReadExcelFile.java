/*
 * Reads spreadsheets from a resources folder under the working directory with Apache POI and turns
 * the first sheet into data-model maps, with row 0 skipped as a header. getTestCaseDetails groups
 * consecutive rows into TestCase objects keyed by their integer number, each row adding one
 * TestStep, while getObjectDetails maps each row's object name to an Objects holding its locator.
 * Both build the file path from getBasePath and convert every cell through getCellData, which
 * renders numbers, dates, formulas and booleans as strings and yields null for absent or empty
 * cells.
 */
package com.solnedex;

import com.zenmenia.Objects;
import com.zenmenia.TestCase;
import com.zenmenia.TestStep;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ReadExcelFile {

	
	/**
	 * Resolves the user.dir system property to a canonical path; the plain Exception thrown when
	 * the folder is absent is not an IOException, so it escapes the callers' catch blocks.
	 */
	public String getBasePath() throws Exception{
		
		String filePath = System.getProperty("user.dir");
		File wsFolder = new File(filePath);
		
		if(wsFolder.exists()){
			return wsFolder.getCanonicalPath();
		}
		else
			throw new Exception("Not able to find Workspace path!!");
		
	}
	
	/**
	 * Expects the test case number in column B, name in C and execute flag in D, step fields in F
	 * to K and inputs from L onward; a row with an empty number continues the previous test case.
	 */
	public Map<Integer, TestCase> getTestCaseDetails(String fileName) throws Exception{
		//Map of test cases
		Map<Integer, TestCase> returnMap = new HashMap<Integer, TestCase>();
		
		try{
			String basePath = getBasePath();
			
			String filePath = basePath  + File.separator + "resources" + File.separator + fileName;
			
			System.out.println("Current Excel path : " + filePath);
			
			//Create file input stream
			FileInputStream fis = new FileInputStream(filePath);
			
			// Any file name not ending in xlsx or xls leaves this null, so getSheetAt below throws
			// a NullPointerException.
			Workbook workbook = null;
			
			//Check if excel sheet is in xlsx format
			if(fileName.toLowerCase().endsWith("xlsx")){
				
				//Create XSSFWorkbook instance
				workbook = new XSSFWorkbook(fis);
				
			}
			
			else if(fileName.toLowerCase().endsWith("xls")){
				
				//Create HSSFWorkbook instance
                workbook = new HSSFWorkbook(fis);
				
			}
			
			//Get first sheet
			Sheet sheet = workbook.getSheetAt(0);
			
			// The loop runs from index 1 to the last row; blank rows between data rows are skipped.
			int noOfRows = sheet.getLastRowNum() + 1;
			
			TestCase testCase = null;
			// Carried across rows: the open test case, the index for its next step and the number
			// it will be stored under.
			int testStepCounter = -1;
			String previousTestCaseNumber = null;
			
			for(int rowCounter = 1; rowCounter < noOfRows; rowCounter ++){
				
				Row row = sheet.getRow(rowCounter);
				if(row == null){
					continue;
				}
				
				int noOfCells = row.getPhysicalNumberOfCells();
				
				System.out.println("No of cells in row [" + rowCounter + "] are : " + noOfCells);

				Cell testCaseNumberCell = row.getCell(1);
				Cell testCaseNameCell = row.getCell(2);
				Cell isExecuteTestCaseCell = row.getCell(3);
				
				String testCaseNumber = getCellData(testCaseNumberCell);
				String testCaseName = getCellData(testCaseNameCell);
				String isExecuteTestCase = getCellData(isExecuteTestCaseCell);
				if(isExecuteTestCase != null){
					//remove leading and trailing spaces
					isExecuteTestCase = isExecuteTestCase.trim();
				}
				
				// Example: numbers "1", "", "2" in rows 1 to 3 give case 1 steps 0 and 1, then row
				// 3 stores case 1 and opens case 2 at step 0.
				if(testCaseNumber != null && !testCaseNumber.isEmpty()){
					if(testCase != null){
						System.out.println("Adding test case to Map : " + previousTestCaseNumber);
						// Numbers must parse as integers; getCellData already turns a numeric 1.0
						// into "1", and a repeated number overwrites the earlier entry.
						returnMap.put(Integer.parseInt(previousTestCaseNumber), testCase);
					}
					//Here we get a new test case, so reset the step counter
					previousTestCaseNumber = testCaseNumber;
					testCase = new TestCase(testCaseName, isExecuteTestCase);
					testStepCounter = 0;
				}
				
				Cell isExecuteTestStepCell = row.getCell(5);
				Cell isOptionalStepCell = row.getCell(6);
				Cell actionKeyWordCell = row.getCell(7);
				Cell objectFileCell = row.getCell(8);
				Cell objectNameCell = row.getCell(9);
				Cell noOfInputsCell = row.getCell(10);
				
				String isExecuteTestStep = getCellData(isExecuteTestStepCell);
				String isOptionalStep = getCellData(isOptionalStepCell);
				String actionKeyWord = getCellData(actionKeyWordCell);
				String objectFile = getCellData(objectFileCell);
				String objectName = getCellData(objectNameCell);
				String noOfInputs = getCellData(noOfInputsCell);
				
				List<String> inputs = new ArrayList<String>();
				
				// Bounded by the last column index, so absent cells in range add null entries.
				for(int cellCounter = 11; cellCounter < row.getLastCellNum(); cellCounter++){
					
					Cell cell = row.getCell(cellCounter);
					
					String cellData = getCellData(cell);
					
					inputs.add(cellData);
				}
				
				TestStep testStep = new  TestStep(isExecuteTestStep, isOptionalStep, actionKeyWord, objectFile, objectName, noOfInputs, inputs);
				
				// The first data row must carry a test case number, otherwise testCase is still
				// null here.
				testCase.addTestSteps(testStepCounter, testStep); 
				
				testStepCounter ++;
				
				System.out.println("Added steps for row [" + rowCounter + "]");
				
				//Lets add the last test case in the sheet to map
				if((rowCounter+1) == noOfRows){
					// No later numbered row will trigger storing the final test case, so it is
					// stored when the last row is reached.
					if(testCase != null && previousTestCaseNumber != null){
						System.out.println("Adding last test case to Map : " + previousTestCaseNumber);
						returnMap.put(Integer.parseInt(previousTestCaseNumber), testCase);
					}
				}
			}
			
			//Close the file
			fis.close();
			
		}catch(IOException e){
			// A missing file or unreadable workbook is printed and rethrown.
			e.printStackTrace();
			throw e;
		}
		
		return returnMap;
	}
	
	
	/**
	 * Reads object name, locator kind and locator value from columns B to D; a repeated name
	 * replaces the earlier entry, and an empty name is stored under a null key.
	 */
	public Map<String, Objects> getObjectDetails(String fileName) throws Exception{
				
		Map<String, Objects> returnMap = new HashMap<String, Objects>();
		
		try{
			
			String basePath = getBasePath();
			
			String filePath = basePath  + File.separator + "resources" + File.separator + fileName;
			
			System.out.println("Current Excel path : " + filePath);
			
			//Create file input stream
			FileInputStream fis = new FileInputStream(filePath);
			
			Workbook workbook = null;
			
			//Check if excel sheet is in xlsx format
			if(fileName.toLowerCase().endsWith("xlsx")){
				
				//Create XSSFWorkbook instance
				workbook = new XSSFWorkbook(fis);
				
			}
			
			else if(fileName.toLowerCase().endsWith("xls")){
				
				//Create HSSFWorkbook instance
                workbook = new HSSFWorkbook(fis);
				
			}
			
			//Get first sheet
			Sheet sheet = workbook.getSheetAt(0);
			
			int noOfRows = sheet.getLastRowNum() + 1;
			
			for(int rowCounter = 1; rowCounter < noOfRows; rowCounter ++){
				
				Row row = sheet.getRow(rowCounter);
				if(row == null){
					continue;
				}
				
				int noOfCells = row.getPhysicalNumberOfCells();
				
				System.out.println("No of cells in row [" + rowCounter + "] are : " + noOfCells);

				Cell objectNameCell = row.getCell(1);
				Cell locatedByCell = row.getCell(2);
				Cell locatorValueCell = row.getCell(3);
				
				String objectName = getCellData(objectNameCell);
				String locatedBy = getCellData(locatedByCell);
				String locatorValue = getCellData(locatorValueCell);
				
				System.out.println("Creating selenium objects");
				
				Objects object = new Objects(objectName, locatedBy, locatorValue);
				
				returnMap.put(objectName, object);
				
			}
			
			fis.close();
			
		}catch(IOException e){
			e.printStackTrace();
			throw e;
		}
		
		System.out.println("No of elements found : " + returnMap.size());
		
		return returnMap;
	}
	
	/**
	 * Returns null for missing, blank, error-typed or empty cells, so callers need check only for
	 * null.
	 */
	private String getCellData(Cell cell) {
		
		String cellData = null;
		
		//Cells that were never filled in are not present in the row
		if(cell == null){
			return cellData;
		}
		
		switch(cell.getCellType()){
		
			case Cell.CELL_TYPE_NUMERIC:
				
				if (DateUtil.isCellDateFormatted(cell)) {
					
					//For date formats
					cellData = String.valueOf(cell.getDateCellValue());
				} else {
					
					//For numerical data
					cellData = String.valueOf(cell.getNumericCellValue());
					// Whole numbers drop their fraction: 3.0 becomes "3" while 2.5 stays "2.5";
					// intValue clamps values beyond the int range.
					Double d = new Double(cellData);
					//Check if integer
					if((d % 1) == 0){
						cellData = String.valueOf(d.intValue());
					}
				}
				break;
				
			case Cell.CELL_TYPE_STRING:
					
				//For string
				cellData = cell.getStringCellValue();
				
				break;
				
			case Cell.CELL_TYPE_FORMULA:
				
				//If there is a formula, then get the result part
				
				switch (cell.getCachedFormulaResultType()) {
				
					case Cell.CELL_TYPE_NUMERIC:
						// Formula results skip the whole-number step and date check, so a formula
						// yielding 3 gives "3.0".
						cellData = String.valueOf(cell.getNumericCellValue());
						break;
						
					case Cell.CELL_TYPE_STRING:
						cellData = cell.getStringCellValue();
						break;
						
					case Cell.CELL_TYPE_BOOLEAN:
						cellData = String.valueOf(cell.getBooleanCellValue());
						break;
						
					// Error results of a formula leave cellData null.
					default:
						break;
				}
					
				break;
				
			case Cell.CELL_TYPE_BLANK:
				break;
				
			case Cell.CELL_TYPE_BOOLEAN:
				
				cellData = String.valueOf(cell.getBooleanCellValue());
				
				break;
				
			default:
				
				System.out.println("ERROR - Unknown Value type from excel sheet");
				break;
		}
		
		// An empty string cell is normalised to null, matching the absent-cell case.
		if(cellData != null && cellData.isEmpty()){
			cellData = null;
		}
		
		return cellData;
	}
	
}
