/*
 * Describes one bus found nearby: bus number, trip id, position, speed, last tracking time and
 * depot. All of these are strings stored exactly as given.
 */
package com.garrabex.model;

public class NearByBusesModel {
	String BusNo;
	String TripId;
	String Latitude;
	String Longitude;
	String Speed;
	String LastTrackTime;
	String Depot;

	public String getBusNo() {
		return BusNo;
	}

	public void setBusNo(String busNo) {
		BusNo = busNo;
	}

	public String getTripId() {
		return TripId;
	}

	public void setTripId(String tripId) {
		TripId = tripId;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getSpeed() {
		return Speed;
	}

	public void setSpeed(String speed) {
		Speed = speed;
	}

	public String getLastTrackTime() {
		return LastTrackTime;
	}

	public void setLastTrackTime(String lastTrackTime) {
		LastTrackTime = lastTrackTime;
	}

	public String getDepot() {
		return Depot;
	}

	public void setDepot(String depot) {
		Depot = depot;
	}

	/**
	 * This is the only constructor, and it takes all seven values. Latitude, longitude and speed
	 * stay text, so callers must parse them before doing any map or number work.
	 */
	public NearByBusesModel(String busNo, String tripId, String latitude,
			String longitude, String speed, String lastTrackTime, String depot) {
		super();
		BusNo = busNo;
		TripId = tripId;
		Latitude = latitude;
		Longitude = longitude;
		Speed = speed;
		LastTrackTime = lastTrackTime;
		Depot = depot;
	}

}
