/*
 * Holds one row of a result list: arrival time, fare, duration and, optionally, bus type, service,
 * booking link and an image resource id.
 */
package com.garrabex.model;

/**
 * @class RowItem
 * @description This is the model class.
 */
public class RowItem {

	String arrivalTime, Fare, Duration,busType,service,bookUrl;
	/**
	 * ImageId is not set by any constructor, so it stays 0 until setImageId is called.
	 */
	int ImageId;

	public RowItem(String arrivalTime, String fare, String duration,String busType,String service,String bookUrl) {
		super();
		this.arrivalTime = arrivalTime;
		Fare = fare;
		this.Duration = duration;
		this.busType=busType;
		this.service=service;
		this.bookUrl=bookUrl;
	}
	/**
	 * The three-argument form leaves busType, service and bookUrl null.
	 */
	public RowItem(String arrivalTime, String fare, String duration) {
		super();
		this.arrivalTime = arrivalTime;
		Fare = fare;
		this.Duration = duration;
	}
	/**
	 * This form sets busType but leaves service and bookUrl null, so getService and getBookUrl
	 * return null for such rows.
	 */
	public RowItem(String arrivalTime, String fare, String duration,String BusType) {
		super();
		this.arrivalTime = arrivalTime;
		Fare = fare;
		this.Duration = duration;
		this.busType=BusType;
	}
	public String getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public String getFare() {
		return Fare;
	}

	public void setFare(String fare) {
		Fare = fare;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		this.Duration = duration;
	}
	public int getImageId() {
		return ImageId;
	}
	public void setImageId(int imageId) {
		ImageId = imageId;
	}
	public String getBusType() {
		return busType;
	}
	public void setBusType(String busType) {
		this.busType = busType;
	}
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	public String getBookUrl() {
		return bookUrl;
	}
	public void setBookUrl(String bookUrl) {
		this.bookUrl = bookUrl;
	}

}
