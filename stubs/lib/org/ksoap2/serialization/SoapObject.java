/*
 * Stand-in for ksoap2's SoapObject (org.ksoap2.serialization): a request's method and parameters,
 * or a complex element of a reply. toString gives the text this app parses:
 * name{child=value; child2=anyType{...}; }.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapObject {

	final String namespace;
	final String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(PropertyInfo property) {
		properties.add(property);
		return this;
	}

	/** A reply element: its text, or a SoapObject of its child elements (empty: anyType{}). */
	static Object read(Element element) {
		SoapObject complex = new SoapObject("", "anyType");
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				PropertyInfo child = new PropertyInfo();
				child.setName(n.getLocalName());
				child.setValue(read((Element) n));
				complex.addProperty(child);
			}
		}
		String text = element.getTextContent();
		// An element with text and no child elements comes back as a plain String here, where
		// ksoap2 gives a SoapPrimitive.
		return complex.properties.isEmpty() && text.length() > 0 ? text : complex;
	}

	void write(StringBuilder xml, boolean dotNet) {
		xml.append(dotNet ? "<" + name + " xmlns=\"" : "<n0:" + name + " xmlns:n0=\"")
				.append(escape(namespace)).append("\">");
		for (PropertyInfo p : properties) {
			xml.append('<').append(p.name).append('>')
					.append(p.value == null ? "" : escape(p.value.toString()))
					.append("</").append(p.name).append('>');
		}
		xml.append(dotNet ? "</" + name + ">" : "</n0:" + name + ">");
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append('{');
		for (PropertyInfo p : properties) {
			text.append(p.name).append('=').append(p.value).append("; ");
		}
		return text.append('}').toString();
	}
}
