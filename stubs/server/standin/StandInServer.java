/*
 * Stand-in for the servers UP BUS calls, which can't be reached from here: the tracking service
 * (tracking.example, service.example), bus-search's GetAllServices, the transit service's
 * getAllServices, the feedback upload and the GCM app server. One HTTP server on 127.0.0.1 at the
 * JVM's http.proxyPort; the app reaches it through http.proxyHost/http.proxyPort, which send every
 * http:// URL here. Each answer is computed from the request and from servers.txt beside this file.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StandInServer implements HttpHandler {

	static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String[] SERVICE_FIELDS = { "ServiceNo", "Route", "DepartTime", "ArrivalTime",
			"TravelTime", "BusType", "Distance", "Fare" };
	static StandInServer running;

	public final Set<String> licences = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	/** Vehicle numbers by the tracking codes issued for them. */
	public final Map<String, String> trackingCodes = new ConcurrentHashMap<String, String>();
	public final List<Map<String, String>> users = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Uploaded files by the server path they were sent under. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	public final List<String> gcmIds = Collections.synchronizedList(new ArrayList<String>());

	final List<String[]> data = new ArrayList<String[]>();
	final SecureRandom random = new SecureRandom();

	/** Starts the servers once for this JVM. */
	public static synchronized StandInServer start() throws IOException {
		if (running == null) {
			StandInServer server = new StandInServer();
			for (String line : Files.readAllLines(Paths.get("stubs/server/standin/servers.txt"),
					StandardCharsets.UTF_8)) {
				if (!line.isEmpty() && !line.startsWith("#"))
					server.data.add(line.split("\\|"));
			}
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1",
					Integer.parseInt(System.getProperty("http.proxyPort"))), 0);
			http.createContext("/", server);
			http.start();
			running = server;
		}
		return running;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			body.write(buffer, 0, n);
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String reply;
		try {
			if (path.endsWith("/gcm.php")) {
				gcmIds.add(field(body.toString("UTF-8"), "regId"));
				reply = "OK";
			} else if (path.endsWith("/UploadFile.ashx")) {
				files.put(field(exchange.getRequestURI().getRawQuery(), "path"), body.toByteArray());
				reply = "OK";
			} else {
				reply = soap(body.toByteArray());
			}
		} catch (Exception e) {
			status = 500;
			reply = "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body><soap:Fault>"
					+ "<faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply.startsWith("<") ? "text/xml; charset=utf-8" : "text/plain");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Answers one SOAP call: the method is the first element of the body. */
	String soap(byte[] request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder()
				.parse(new java.io.ByteArrayInputStream(request))
				.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
		Element call = firstElement(body);
		String method = call.getLocalName();
		StringBuilder result = new StringBuilder();
		if (method.equals("getlicenceId")) {
			String id = String.format("LIC%08X", random.nextInt());
			licences.add(id);
			result.append(id);
		} else if (method.equals("RegisterNewUserV1")) {
			users.add(fields(call));
			result.append(escape("users\\" + in(call, "licenceId")));
		} else if (method.equals("GetTrackingCodeDetails")) {
			String bus = in(call, "BusNumber").trim().toUpperCase();
			if (bus.isEmpty()) {
				result.append("busno mandatory");
			} else if (!licences.contains(in(call, "licenceId"))) {
				result.append("licence id invalid");
			} else {
				String code;
				do {
					code = String.valueOf(100000 + random.nextInt(900000));
				} while (trackingCodes.containsKey(code));
				trackingCodes.put(code, bus);
				result.append(code);
			}
		} else if (method.equals("CheckTrackingCodeDetails")) {
			String bus = trackingCodes.get(in(call, "TrackingCode").trim());
			for (String[] b : rows("bus", 1, bus)) {
				String[] ticket = first(rows("ticket", 4, bus));
				record(result, "TrackingCodeData", new String[] { "ServiceNo", "TicketNo", "PNRNo", "BusNo" },
						b[2], ticket[1], ticket[2], bus);
			}
		} else if (method.equals("GetTicketDetails")) {
			List<String[]> tickets = rows("ticket", 1, in(call, "TicketNumber"));
			tickets.addAll(rows("ticket", 2, in(call, "PNRNumber")));
			for (String[] t : tickets) {
				record(result, "TicketDetails", new String[] { "TicketNo", "PNRNo", "ServiceNo", "BusNo",
						"FromStop", "ToStop", "JourneyDate" }, t[1], t[2], t[3], t[4], name(t[5]), name(t[6]), t[7]);
			}
		} else if (method.equals("SaveFeedback")) {
			feedback.add(fields(call));
			result.append(feedback.size());
		} else if (method.equals("GetAllRunningBusses")) {
			List<String[]> buses = rows("bus", 1, in(call, "VehicleNo").trim().toUpperCase());
			buses.addAll(rows("bus", 2, in(call, "ServiceNo")));
			for (String[] b : buses) {
				record(result, "RunningBus", new String[] { "BusNo", "TripId", "Latitude", "Longitude",
						"Speed", "LastTrackTime", "Depot" }, b[1], b[3], b[4], b[5], b[6], b[7], b[8]);
			}
		} else if (method.equals("GetAllServices")) {
			services(result, "BusRunningServices", in(call, "BusFrom"), in(call, "BusTo"), in(call, "BusType"));
		} else if (method.equals("getAllServices")) {
			services(result, "service", in(call, "fromstopcode"), in(call, "tillstopcode"), in(call, "bustypecd"));
		} else {
			throw new IllegalArgumentException("No such method: " + method);
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
				+ "\"><soap:Body><" + method + "Response xmlns=\"" + call.getNamespaceURI() + "\"><"
				+ method + "Result>" + result + "</" + method + "Result></" + method
				+ "Response></soap:Body></soap:Envelope>";
	}

	/** Services from one stop to another, of the types listed (all when none is). */
	void services(StringBuilder result, String tag, String from, String to, String types) {
		for (String[] s : rows("service", 2, from)) {
			if (s[3].equals(to) && (types.isEmpty() || ("," + types + ",").contains("," + s[7] + ","))) {
				record(result, tag, SERVICE_FIELDS, s[1], name(s[2]) + " - " + name(s[3]), s[4], s[5], s[6],
						s[7], s[8], s[9]);
			}
		}
	}

	/** Data rows of a kind whose column holds the value; none for an empty value. */
	List<String[]> rows(String kind, int column, String value) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] row : data) {
			if (row[0].equals(kind) && value != null && !value.isEmpty() && row[column].equalsIgnoreCase(value))
				found.add(row);
		}
		return found;
	}

	static String[] first(List<String[]> rows) {
		return rows.isEmpty() ? new String[9] : rows.get(0);
	}

	String name(String stopCode) {
		String[] stop = first(rows("stop", 1, stopCode));
		return stop[2] == null ? stopCode : stop[2];
	}

	static void record(StringBuilder xml, String tag, String[] names, String... values) {
		xml.append('<').append(tag).append('>');
		for (int i = 0; i < names.length; i++) {
			if (values[i] == null || values[i].isEmpty())
				xml.append('<').append(names[i]).append("/>");
			else
				xml.append('<').append(names[i]).append('>').append(escape(values[i])).append("</")
						.append(names[i]).append('>');
		}
		xml.append("</").append(tag).append('>');
	}

	/** The text of the call's first element of that name, at any depth; empty when none. */
	static String in(Element call, String name) {
		NodeList found = call.getElementsByTagNameNS("*", name);
		return found.getLength() == 0 ? "" : found.item(0).getTextContent();
	}

	static Map<String, String> fields(Element call) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				fields.put(n.getLocalName(), n.getTextContent());
		}
		return fields;
	}

	static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				return (Element) n;
		}
		throw new IllegalArgumentException("No SOAP call in the body");
	}

	/** A value of a form or query string, such as regId in "regId=abc". */
	static String field(String form, String name) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		if (!values.containsKey(name))
			throw new IOException("Missing " + name);
		return values.get(name);
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
