/*
 * Holds one bus service entry as plain strings: service number, route, times, bus type, distance,
 * fare and, optionally, source and destination. The constructors and setters store values exactly
 * as given, with no parsing or checks, so callers must convert times, distance and fare
 * themselves.
 */
package com.garrabex.model;

public class BusSearchListModel {
	String ServiceNo;
	String Route;
	String DepartTime;
	String ArrivalTime;
	String TravelTime;
	String BusType;
	String Distance;
	String Fare;
	String Source;
	String Destination;

	public String getSource() {
		return Source;
	}

	public void setSource(String source) {
		Source = source;
	}

	public String getDestination() {
		return Destination;
	}

	public void setDestination(String destination) {
		Destination = destination;
	}

	public String getServiceNo() {
		return ServiceNo;
	}

	public void setServiceNo(String serviceNo) {
		ServiceNo = serviceNo;
	}

	public String getRoute() {
		return Route;
	}

	public void setRoute(String route) {
		Route = route;
	}

	/**
	 * Full form: it sets every field, including Source and Destination.
	 */
	public BusSearchListModel(String serviceNo, String route,
			String departTime, String arrivalTime, String travelTime,
			String busType, String distance, String fare, String source,
			String destination) {
		super();
		ServiceNo = serviceNo;
		Route = route;
		DepartTime = departTime;
		ArrivalTime = arrivalTime;
		TravelTime = travelTime;
		BusType = busType;
		Distance = distance;
		Fare = fare;
		Source = source;
		Destination = destination;
	}

	/**
	 * Short form: Source and Destination stay null, so getSource and getDestination return null
	 * unless the setters are called later.
	 */
	public BusSearchListModel(String serviceNo, String route,
			String departTime, String arrivalTime, String travelTime,
			String busType, String distance, String fare) {
		super();
		ServiceNo = serviceNo;
		Route = route;
		DepartTime = departTime;
		ArrivalTime = arrivalTime;
		TravelTime = travelTime;
		BusType = busType;
		Distance = distance;
		Fare = fare;
	}

	public String getDepartTime() {
		return DepartTime;
	}

	public void setDepartTime(String departTime) {
		DepartTime = departTime;
	}

	public String getArrivalTime() {
		return ArrivalTime;
	}

	public void setArrivalTime(String arrivalTime) {
		ArrivalTime = arrivalTime;
	}

	public String getTravelTime() {
		return TravelTime;
	}

	public void setTravelTime(String travelTime) {
		TravelTime = travelTime;
	}

	public String getBusType() {
		return BusType;
	}

	public void setBusType(String busType) {
		BusType = busType;
	}

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String distance) {
		Distance = distance;
	}

	public String getFare() {
		return Fare;
	}

	public void setFare(String fare) {
		Fare = fare;
	}

}
