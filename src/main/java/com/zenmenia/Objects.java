/*
 * Holds one entry of an object repository: the object's name, how it is located (name or css)
 * and the locator value.
 */
package com.zenmenia;

public class Objects {

	private String objectName;
	private String objectLocatedBy;
	private String objectLocatorValue;
	
	public Objects(final String objectName, final String locatedBy, final String locatorValue) {
		this.objectName = objectName;
		this.objectLocatedBy = locatedBy;
		this.objectLocatorValue = locatorValue;
	}

	public String getObjectLocatedBy() {
		return objectLocatedBy;
	}

	public String getObjectLocatorValue() {
		return objectLocatorValue;
	}
	
}
