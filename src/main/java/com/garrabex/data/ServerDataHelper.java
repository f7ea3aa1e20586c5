/*
 * Wraps calls to SOAP 1.1 web services over HTTP with ksoap2 and hands back the raw response text,
 * or null when the call fails. Each call builds a request from named string properties, wraps it
 * in an envelope, posts it to a URL under a SOAP action, and reads the result as a string. Most
 * methods build their own request from their arguments and from shared values held in `globe`.
 * SendData and getData instead use the public static fields, which the caller must fill first.
 * getData also splits the reply into a table with parseSoap.
 */
package com.garrabex.data;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.garrabex.util.globe;

import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ServerDataHelper {
	/**
	 * Shared request settings used only by SendData and getData. They are static, so every
	 * instance and caller sees the last values assigned, and a caller must set all of them before
	 * either method runs.
	 */
	public static PropertyInfo parameter = new PropertyInfo();
	public static String NAMESPACE = "";
	public static String URL = "";
	public static String METHODNAME = "";
	public static String SOAP_ACTION = "";
	/**
	 * Built once, when the class loads, from whatever NAMESPACE and METHODNAME hold at that
	 * moment. Assigning those strings later does not change this object, so callers must replace
	 * or fill `request` itself.
	 */
	public static SoapObject request = new SoapObject(NAMESPACE, METHODNAME);
	/**
	 * PARSE_EXPR is passed to parseSoap as a regular expression that separates records.
	 * PARSE_FIELD lists the field names read from each record, and each name's position is its
	 * column index.
	 */
	public static String PARSE_EXPR;
	public static String[] PARSE_FIELD;
	Context mcontext;
	Date date;

	/**
	 * Holds the table from the most recent getData call, or null if that call failed.
	 */
	String[][] result = null;

	public ServerDataHelper(Context mcontext) {
		super();
		this.mcontext = mcontext;
		// The thread policy is set only for the thread that constructs this helper. permitAll
		// stops StrictMode from rejecting the blocking network calls that the methods below make
		// on that same thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

	}

	/**
	 * Sends the shared static `request` and returns the response as text. Any exception is logged
	 * and turns into a null return, so a null result means either a failed call or no parsed body.
	 */
	public String SendData() {
		String data = null;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// With dotNet set, ksoap2 writes the request in the style ASP.NET services expect; every
		// call in this class sets it.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			data = envelope.getResponse().toString();
		} catch (Exception e) {
			Log.e("Error while sending data: ", String.valueOf(e.getMessage()));
		}
		return data;
	}

	/**
	 * Same exchange as SendData, but the reply text goes through parseSoap using PARSE_FIELD and
	 * PARSE_EXPR. Any failure, whether network, missing response or parsing, is caught and yields
	 * null.
	 */
	public String[][] getData() {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			String data = envelope.getResponse().toString();
			result = parseSoap(data, PARSE_FIELD, PARSE_EXPR, "");
		} catch (Exception e) {
			Log.e("Error while fetching data: ", String.valueOf(e.getMessage()));
			result = null;
		}
		return result;
	}

	// Splits the response into records and reads each "field=value;" pair
	public String[][] parseSoap(String soap, String[] field, String parsepat,
			String data) {
		// Example: soap "X#id=7;name=Ann;#id=8;name=Bo;" with parsepat "#" splits into ["X",
		// "id=7;name=Ann;", "id=8;name=Bo;"]. The first piece is dropped, so fields {"id","name"}
		// give [["7","Ann"],["8","Bo"]].
		String array[] = soap.split(parsepat);
		// One row per piece after the first, so text with no delimiter match, including an empty
		// string, gives zero rows. The width is at least 2, so a single-field list leaves column 1
		// null in every row.
		String[][] recordcollection = new String[array.length - 1][Math.max(field.length, 2)];
		String record;
		String temp;
		for (int i = 1; i < array.length; i++) {
			record = array[i];
			for (int j = 0; j < field.length; j++) {
				temp = field[j] + "=";
				// A value runs from just after the first "name=" in the record up to the next ";"
				// after that point. A value that itself contains ";" is therefore cut short.
				data = record.substring(
						(record.indexOf(temp) + temp.length()),
						record.indexOf(";", record.indexOf(temp)));
				recordcollection[i - 1][j] = data;

			}
		}
		return recordcollection;
	}

	// Register user data and get Id
	public String registerUser(String gcmID) {
		// These locals hide the static fields of the same names, so registering never changes the
		// shared settings used by SendData and getData.
		String NAMESPACE = "http://tracking.example/";
		String URL = "http://tracking.example/webservice/TrackingServiceWithLicenceIdv1.asmx";
		String METHOD_NAME = "RegisterNewUserV1";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		// The server matches properties by name, and they are added in this order. The user values
		// (licence id, mobile, selfie name, user name) come from `globe`, so they must be set
		// before this call.
		PropertyInfo parameter = new PropertyInfo();
		parameter.setName("designationid");
		parameter.setValue("NA-IN-NA-NA-QUA-AAC");
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("licenceId");
		parameter.setValue(globe.licenceId);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("gcmid");
		parameter.setValue(gcmID);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("mobile");
		parameter.setValue(globe.mobile);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("selfiePath");
		parameter.setValue(globe.imgName);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("name");
		parameter.setValue(globe.username);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("licenceFor");
		parameter.setValue("GARRABEX");
		parameter.setType(String.class);
		request.addProperty(parameter);
		Log.d("", "Register parameter : " + globe.licenceId + " " + gcmID
				+ " " + globe.mobile + " " + globe.username);

		String data = null;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			data = envelope.getResponse().toString();
		} catch (Exception e) {
			// On failure the user sees `globe.networkMsg` and the method returns null.
			// Toast.makeText needs a thread with a Looper, normally the UI thread.
			Toast.makeText(mcontext, globe.networkMsg, Toast.LENGTH_LONG)
					.show();
		}
		return data;
	}

	// get licence Id
	public String getlicenceId() {
		String NAMESPACE = "http://tracking.example/";
		String URL = "http://tracking.example/webservice/TrackingServiceWithLicenceIdv1.asmx";
		String METHOD_NAME = "getlicenceId";
		String SOAP_ACTION = NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		PropertyInfo parameter = new PropertyInfo();
		parameter.setName("designationid");
		parameter.setValue("NA-IN-NA-NA-QUA-AAC");
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("licenceFor");
		parameter.setValue("GARRABEX");
		parameter.setType(String.class);
		request.addProperty(parameter);

		String data = null;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			data = envelope.getResponse().toString();
			Log.d("Licence Id", "Licence Id : " + data);
		} catch (Exception e) {
			Log.d("Licence Id", "Licence Id : Network not available.");
		}
		return data;
	}

	// get Tracking code
	public String getTrackingCode(String BusNumber, String licencedId,
			String gcmID, String mobile) {
		String METHOD_NAME = "GetTrackingCodeDetails";
		// The SOAP action is the namespace followed directly by the method name. This method and
		// those after it take the namespace and endpoint from `globe`, unlike the two methods
		// above, which use their own constants.
		String SOAP_ACTION = globe.NAMESPACE + METHOD_NAME;
		SoapObject request = new SoapObject(globe.NAMESPACE, METHOD_NAME);
		// Sends the bus number together with the caller's licence id, mobile number and gcm id,
		// and returns the raw reply or null. On failure it also shows `globe.networkMsg`.
		PropertyInfo parameter = new PropertyInfo();
		parameter.setName("BusNumber");
		parameter.setValue(BusNumber);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("licenceId");
		parameter.setValue(licencedId);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("mobilenumber");
		parameter.setValue(mobile);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("gcmid");
		parameter.setValue(gcmID);
		parameter.setType(String.class);
		request.addProperty(parameter);

		String data = null;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(globe.URL);
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			data = envelope.getResponse().toString();
			Log.d("Ticket Detail : ", "Ticket Detail  : " + data);
		} catch (Exception e) {
			Log.d("Ticket Detail ", "Ticket Detail : Network not available.");
			globe.showToast(globe.networkMsg, mcontext);
		}
		return data;
	}

	// check tracking code
	public String CheckTrackingCode(String TrackingCode, String licencedId,
			String gcmID, String mobile) {
		String METHOD_NAME = "CheckTrackingCodeDetails";
		String SOAP_ACTION = globe.NAMESPACE + METHOD_NAME;
		// Same request shape as getTrackingCode, except that a tracking code is sent where the bus
		// number would be. It fails the same way.
		SoapObject request = new SoapObject(globe.NAMESPACE, METHOD_NAME);
		PropertyInfo parameter = new PropertyInfo();
		parameter.setName("TrackingCode");
		parameter.setValue(TrackingCode);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("licenceId");
		parameter.setValue(licencedId);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("mobilenumber");
		parameter.setValue(mobile);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("gcmid");
		parameter.setValue(gcmID);
		parameter.setType(String.class);
		request.addProperty(parameter);

		String data = null;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(globe.URL);
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			data = envelope.getResponse().toString();
			Log.d("Ticket Detail : ", "CheckTrackingCodeDetails  : " + data);
		} catch (Exception e) {
			Log.d("Ticket Detail ", "CheckTrackingCodeDetails : Network not available.");
			globe.showToast(globe.networkMsg, mcontext);
		}
		return data;
	}

	// get ticket detail
	public String getTicketDetail(String TicketNumber, String licencedId,
			String gcmID, String mobile) {
		String METHOD_NAME = "GetTicketDetails";
		String SOAP_ACTION = globe.NAMESPACE + METHOD_NAME;
		// PNRNumber always goes out as an empty string, so only the ticket number, licence id,
		// mobile number and gcm id vary from call to call.
		SoapObject request = new SoapObject(globe.NAMESPACE, METHOD_NAME);
		PropertyInfo parameter = new PropertyInfo();
		parameter.setName("TicketNumber");
		parameter.setValue(TicketNumber);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("PNRNumber");
		parameter.setValue("");
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("licenceId");
		parameter.setValue(licencedId);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("mobilenumber");
		parameter.setValue(mobile);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("gcmid");
		parameter.setValue(gcmID);
		parameter.setType(String.class);
		request.addProperty(parameter);

		String data = null;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(globe.URL);
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			data = envelope.getResponse().toString();
			Log.d("Ticket Detail : ", "Ticket Detail  : " + data);
		} catch (Exception e) {
			Log.d("Ticket Detail ", "Ticket Detail : Network not available.");
			globe.showToast(globe.networkMsg, mcontext);
		}
		return data;
	}

	// record complaint data with the user's image and video names
	public String SaveFeedback(String busNumber, String licencedId,
			String gcmID, String mobile, String name, String grievance) {
		String METHOD_NAME = "SaveFeedback";
		String SOAP_ACTION = globe.NAMESPACE + METHOD_NAME;
		// Only the bus number, ids, name and grievance come from the arguments. The ratings, media
		// file names, comment and location are read from `globe` when the request is built, so
		// they must be filled in before this call.
		SoapObject request = new SoapObject(globe.NAMESPACE, METHOD_NAME);
		PropertyInfo parameter = new PropertyInfo();
		parameter.setName("BusNo");
		parameter.setValue(busNumber);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("busCondition");
		parameter.setValue(globe.busCondition);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("StaffBehaviour");
		parameter.setValue(globe.busStaffBehavior);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("RideComfort");
		parameter.setValue(globe.rideComfort);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("imagename");
		parameter.setValue(globe.imgName);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("videoname");
		parameter.setValue(globe.vidName);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("licenceId");
		parameter.setValue(licencedId);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("mobilenumber");
		parameter.setValue(mobile);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("gcmid");
		parameter.setValue(gcmID);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("FeedbackComment");
		parameter.setValue(globe.feedbackComment);
		parameter.setType(String.class);
		request.addProperty(parameter);

		// The shape type is always "Marker", and `globe.geolocation` is sent twice, as both
		// ShapeCenter and GeoLocation.
		parameter = new PropertyInfo();
		parameter.setName("Shapetype");
		parameter.setValue("Marker");
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("ShapeCenter");
		parameter.setValue(globe.geolocation);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("GeoLocation");
		parameter.setValue(globe.geolocation);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("name");
		parameter.setValue(name);
		parameter.setType(String.class);
		request.addProperty(parameter);

		parameter = new PropertyInfo();
		parameter.setName("grievance");
		parameter.setValue(grievance);
		parameter.setType(String.class);
		request.addProperty(parameter);

		String data = null;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// The second argument is a timeout of 120000 ms, which is two minutes. Every other call
		// here uses the transport's default timeout.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(globe.URL,
				120000);
		try {
			// On success the reply text is logged and returned. On failure `globe.networkMsg` is
			// shown and null is returned, just as in the lookup methods above.
			androidHttpTransport.call(SOAP_ACTION, envelope);
			data = envelope.getResponse().toString();
			Log.d("SaveFeedback : ", "SaveFeedback  : " + data);
		} catch (Exception e) {
			Log.d("SaveFeedback ", "SaveFeedback : Network not available.");
			globe.showToast(globe.networkMsg, mcontext);
		}
		return data;
	}

}
