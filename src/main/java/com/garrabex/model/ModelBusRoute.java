/*
 * Describes one stop of a bus service's route as fourteen strings: identifiers, stop name, seat
 * counts, stop sequence, times, distance, coordinates and two passenger fields. Every value, even
 * counts, coordinates and distance, is kept as text. Any reader that needs numbers has to parse
 * them and handle bad text itself.
 */
package com.garrabex.model;

public class ModelBusRoute {

	String busserviceno;
	String routeno;
	String busstopnm;
	String noofseats;
	String availableseats;
	String bustopcd;
	String stopseq;
	String arrivaltm;
	String departuretm;
	String km;
	String latitude;
	String longitude;
	String frompasg;
	String tillpsgr;

	public String getBusserviceno() {
		return busserviceno;
	}

	public void setBusserviceno(String busserviceno) {
		this.busserviceno = busserviceno;
	}

	public String getRouteno() {
		return routeno;
	}

	public void setRouteno(String routeno) {
		this.routeno = routeno;
	}

	public String getBusstopnm() {
		return busstopnm;
	}

	public void setBusstopnm(String busstopnm) {
		this.busstopnm = busstopnm;
	}

	public String getNoofseats() {
		return noofseats;
	}

	public void setNoofseats(String noofseats) {
		this.noofseats = noofseats;
	}

	public String getAvailableseats() {
		return availableseats;
	}

	public void setAvailableseats(String availableseats) {
		this.availableseats = availableseats;
	}

	public String getBustopcd() {
		return bustopcd;
	}

	public void setBustopcd(String bustopcd) {
		this.bustopcd = bustopcd;
	}

	public String getStopseq() {
		return stopseq;
	}

	public void setStopseq(String stopseq) {
		this.stopseq = stopseq;
	}

	public String getArrivaltm() {
		return arrivaltm;
	}

	public void setArrivaltm(String arrivaltm) {
		this.arrivaltm = arrivaltm;
	}

	public String getDeparturetm() {
		return departuretm;
	}

	public void setDeparturetm(String departuretm) {
		this.departuretm = departuretm;
	}

	public String getKm() {
		return km;
	}

	public void setKm(String km) {
		this.km = km;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getFrompasg() {
		return frompasg;
	}

	public void setFrompasg(String frompasg) {
		this.frompasg = frompasg;
	}

	public String getTillpsgr() {
		return tillpsgr;
	}

	public void setTillpsgr(String tillpsgr) {
		this.tillpsgr = tillpsgr;
	}

	/**
	 * This is the only constructor, so each instance is built with all fourteen values. The
	 * arguments come in the same order as the fields, and because all are strings, a swapped
	 * argument compiles without error.
	 */
	public ModelBusRoute(String busserviceno, String routeno, String busstopnm,
			String noofseats, String availableseats, String bustopcd,
			String stopseq, String arrivaltm, String departuretm, String km,
			String latitude, String longitude, String frompasg, String tillpsgr) {
		super();
		this.busserviceno = busserviceno;
		this.routeno = routeno;
		this.busstopnm = busstopnm;
		this.noofseats = noofseats;
		this.availableseats = availableseats;
		this.bustopcd = bustopcd;
		this.stopseq = stopseq;
		this.arrivaltm = arrivaltm;
		this.departuretm = departuretm;
		this.km = km;
		this.latitude = latitude;
		this.longitude = longitude;
		this.frompasg = frompasg;
		this.tillpsgr = tillpsgr;
	}

}
