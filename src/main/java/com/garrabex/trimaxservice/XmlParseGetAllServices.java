/*
 * Parses a reply string as XML and turns each service element into a BusSearchListModel appended
 * to globe.getAllServicesList. Service elements are found at any depth and taken in document
 * order.
 */
package com.garrabex.trimaxservice;

import com.garrabex.model.BusSearchListModel;
import com.garrabex.util.globe;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads each service of a getAllServices reply into globe.getAllServicesList.
 */
public class XmlParseGetAllServices {

	String reply;

	public XmlParseGetAllServices(String reply) {
		this.reply = reply;
	}

	public void parse() throws Exception {
		NodeList services = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(reply)))
				.getElementsByTagName("service");
		// The list is appended to and never cleared here, so entries from an earlier parse stay.
		for (int i = 0; i < services.getLength(); i++) {
			Element service = (Element) services.item(i);
			// Times come as HH:mm:ss, the fare and distance as plain numbers.
			globe.getAllServicesList.add(new BusSearchListModel(
					text(service, "ServiceNo"), text(service, "Route"),
					text(service, "DepartTime"), text(service, "ArrivalTime"),
					text(service, "TravelTime"), text(service, "BusType"),
					text(service, "Distance"), text(service, "Fare")));
		}
	}

	private static String text(Element service, String field) {
		// Takes the first element with that tag anywhere inside the service; if there is none,
		// item(0) is null and parse throws.
		return service.getElementsByTagName(field).item(0).getTextContent();
	}
}
