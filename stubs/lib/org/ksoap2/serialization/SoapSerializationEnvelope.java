/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (org.ksoap2.serialization): writes the request
 * as a SOAP 1.1 envelope and reads the reply's body.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Parameters in the method's namespace, as an ASP.NET service reads them. */
	public boolean dotNet;
	SoapObject bodyOut;
	Object response;

	/**
	 * The version is ignored, so write always uses the SOAP 1.1 envelope namespace, where ksoap2
	 * takes the SOAP 1.2 namespace for VER12.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	/** The first child of the reply's response element: its text, or a SoapObject. */
	public Object getResponse() {
		return response;
	}

	@Override
	public String write() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS).append("\"><soap:Body>");
		bodyOut.write(xml, dotNet);
		return xml.append("</soap:Body></soap:Envelope>").toString();
	}

	@Override
	public void parse(InputStream in) throws IOException {
		Element reply;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(in)
					.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
			reply = firstElement(body);
		} catch (Exception e) {
			throw new IOException("Unreadable SOAP reply", e);
		}
		if (reply != null && reply.getLocalName().equals("Fault")) {
			throw new IOException("SOAP fault: "
					+ reply.getElementsByTagName("faultstring").item(0).getTextContent());
		}
		Element first = reply == null ? null : firstElement(reply);
		response = first == null ? null : SoapObject.read(first);
	}

	static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				return (Element) n;
		}
		return null;
	}
}
