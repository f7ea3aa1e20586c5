/*
 * Stand-in for ksoap2's SoapEnvelope (org.ksoap2), which no registry here serves: the SOAP version
 * constant and the two steps a transport asks of an envelope, written from this app's calls.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Unlike ksoap2's concrete SoapEnvelope, this one is abstract and leaves writing and reading to
 * its subclass.
 */
public abstract class SoapEnvelope {

	/** SOAP 1.1. */
	public static final int VER11 = 110;

	/** The request as a whole SOAP envelope. */
	public abstract String write();

	/** Reads a reply; a SOAP fault throws. */
	public abstract void parse(InputStream in) throws IOException;
}
