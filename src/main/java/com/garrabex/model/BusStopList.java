/*
 * Pickers adapt instances directly and rely on toString returning only the name; district and
 * state are kept but have no getter.
 */
package com.garrabex.model;

/**
 * One row of BusStopList: a stop's code and name with its district and state. A picker shows the
 * name.
 */
public class BusStopList {
	String busStopCode;
	String busStopName;
	String districtName;
	String stateName;

	public BusStopList(String busStopCode, String busStopName,
			String districtName, String stateName) {
		super();
		this.busStopCode = busStopCode;
		this.busStopName = busStopName;
		this.districtName = districtName;
		this.stateName = stateName;
	}

	public String getBusStopCode() {
		return busStopCode;
	}

	public String getBusStopName() {
		return busStopName;
	}

	/**
	 * Changing this changes the text of every picker that lists stops.
	 */
	@Override
	public String toString() {
		return busStopName;
	}
}
