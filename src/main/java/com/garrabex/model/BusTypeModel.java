/*
 * Pairs a bus type code with its display name, both stored as given.
 */
package com.garrabex.model;

public class BusTypeModel {
	String BusTypeCode;
	String BusTypeName;

	public String getBusTypeCode() {
		return BusTypeCode;
	}

	public BusTypeModel(String busTypeCode, String busTypeName) {
		super();
		BusTypeCode = busTypeCode;
		BusTypeName = busTypeName;
	}

	public void setBusTypeCode(String busTypeCode) {
		BusTypeCode = busTypeCode;
	}

	public String getBusTypeName() {
		return BusTypeName;
	}

	public void setBusTypeName(String busTypeName) {
		BusTypeName = busTypeName;
	}

}
