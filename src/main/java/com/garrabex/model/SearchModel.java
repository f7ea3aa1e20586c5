/*
 * Pairs a stop's id with its name; the constructor keeps only those two of its five arguments.
 */
package com.garrabex.model;

/**
 * A stop to search from: its code and name. The three details after them are ones DataHandler
 * leaves empty, and nothing reads them. A spinner shows the name.
 */
public class SearchModel {
	String id;
	String name;

	public SearchModel(String id, String name, String district, String state,
			String type) {
		super();
		this.id = id;
		this.name = name;
	}

	/**
	 * AssetSpinnerAdapter returns this for a chosen position.
	 */
	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
