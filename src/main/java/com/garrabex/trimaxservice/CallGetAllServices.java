/*
 * Sends a SOAP envelope as an HTTP POST to a fixed service address and reads the whole reply body
 * into a UTF-8 string.
 */
package com.garrabex.trimaxservice;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a getAllServices envelope to the transit service and returns the reply's text.
 */
public class CallGetAllServices {

	static final String URL = "http://service.transit.example/TransitService/services";

	public String sendSoapRequest(Context context, String envelope) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(URL).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"\"");
			OutputStream out = connection.getOutputStream();
			out.write(envelope.getBytes("UTF-8"));
			out.close();
			// An HTTP error makes getInputStream throw.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, ending the loop, and chunks of up to 4096
			// bytes are appended, so a reply of any length is kept whole.
			for (int n; (n = in.read(buffer)) > 0;)
				reply.write(buffer, 0, n);
			return reply.toString("UTF-8");
		} finally {
			// Runs on every path, including when writing or reading throws.
			connection.disconnect();
		}
	}
}
