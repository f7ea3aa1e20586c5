/*
 * Holds the text shown for a map stop: stop name, arrival and departure times, and an optional
 * YourBus value.
 */
package com.garrabex.model;

public class MyMarker {
	private String busStop;
	private String ArrivalTime;
	private String departureTime;
	private String YourBus;

	public MyMarker(String busStop, String arrivalTime, String departureTime,
			String yourBus) {
		super();
		this.busStop = busStop;
		ArrivalTime = arrivalTime;
		this.departureTime = departureTime;
		YourBus = yourBus;
	}

	public String getYourBus() {
		return YourBus;
	}

	public void setYourBus(String yourBus) {
		YourBus = yourBus;
	}

	public String getBusStop() {
		return busStop;
	}

	public void setBusStop(String busStop) {
		this.busStop = busStop;
	}

	public String getArrivalTime() {
		return ArrivalTime;
	}

	/**
	 * This form leaves YourBus null, so callers must allow for getYourBus returning null.
	 */
	public MyMarker(String busStop, String arrivalTime, String departureTime) {
		super();
		this.busStop = busStop;
		ArrivalTime = arrivalTime;
		this.departureTime = departureTime;
	}

	public void setArrivalTime(String arrivalTime) {
		ArrivalTime = arrivalTime;
	}

	public String getDepartureTime() {
		return departureTime;
	}

	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}

}
