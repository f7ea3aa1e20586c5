package com.garrabex.model;

/**
 * A stop to search from: its code and name, then three details that DataHandler leaves empty. A
 * spinner shows the name.
 */
public class SearchModel {
	String id;
	String name;
	String district;
	String state;
	String type;

	public SearchModel(String id, String name, String district, String state,
			String type) {
		super();
		this.id = id;
		this.name = name;
		this.district = district;
		this.state = state;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
