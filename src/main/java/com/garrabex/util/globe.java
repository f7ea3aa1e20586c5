/*
 * Holds app-wide state in static fields that screens write and read directly: the selected bus and
 * route, search result lists, user and feedback details, and the service namespace and endpoint.
 * Its onCreate runs once when the process starts and copies the asset database into place. Static
 * helpers show a one-button alert, show a long toast, switch mobile data, and split a SOAP result
 * string into a table of named fields. Since the fields are static, their values last only as long
 * as the process.
 */
package com.garrabex.util;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.garrabex.data.DataBaseHelper;
import com.garrabex.model.BusSearchListModel;
import com.garrabex.model.BusStopList;
import com.garrabex.model.BusTypeModel;
import com.garrabex.model.ModelBusRoute;
import com.garrabex.model.NearByBusesModel;
import com.garrabex.model.SearchModel;

import java.io.IOException;
import java.util.ArrayList;

public class globe extends Application {

	/**
	 * Holds only the dialog from the latest alert call; each call overwrites it, and the dialog's
	 * context stays referenced until the next call.
	 */
	static AlertDialog alertDialog;
	public static Object shapetype;
	public static Object shapeCenter;
	public static String heading = "";
	public static String busCodeFrom = "";
	public static String busCodeTo = "";
	public static String geolocation = "";
	public static String route = "";
	public static String DepartureTime = "";
	public static String ArrivalTime = "";
	public static String busType = "";
	public static String busServiceNo = "";
	public static String busFrom = "";
	public static String busTo = "";
	public static String distance = "";
	public static String busNo = "";
	public static String busTypeName = "";
	public static String busFare = "";
	public static String fromStop = "";
	public static String toStop = "";
	/**
	 * dateofjourney, lat, long1 and feedbackComment have no initializer and start as null, unlike
	 * the empty-string fields.
	 */
	public static String dateofjourney;

	public static boolean isBusesNearMe=true;
	public static boolean isPlanTrip=true;

	/**
	 * Boxed and null until assigned, so unboxing them earlier throws NullPointerException.
	 */
	public static Double latitude;
	public static Double longitude;

	public static String lat;
	public static String long1;

	/**
	 * These lists are created once per process and shared; adding to them without clear() keeps
	 * entries from earlier searches.
	 */
	public static ArrayList<NearByBusesModel> NearByBusList=new ArrayList<NearByBusesModel>();

	static ArrayList<String> designation = new ArrayList<String>();

	public static ArrayList<String> latlongList = new ArrayList<String>();

	static ArrayList<String> org = new ArrayList<String>();

	static ArrayList<String> userid = new ArrayList<String>();
	public static ArrayList<BusTypeModel> bustype = new ArrayList<BusTypeModel>();
	public static String NAMESPACE = "http://service.example/";
	public static String URL = "http://service.example/webservice/upsrtcsearch.asmx";
	public static String feedbackComment;
	public static String TicketNumber = "";
	public static ArrayList<SearchModel> busList = new ArrayList<SearchModel>();

		public static ArrayList<BusStopList> busstopList = new ArrayList<BusStopList>();

	//to get list of all buses between two routes
	public static ArrayList<BusSearchListModel> getAllServicesList = new ArrayList<BusSearchListModel>();
	
	public static ArrayList<ModelBusRoute> busRouteList = new ArrayList<ModelBusRoute>();

	public static String imgName = "";
	public static String imgUrl = "";
	public static String videoURL = "";

	public static String appdate = "";

	public static String instruct_id = "";

	public static String smsValidate = "";

	public static boolean smsVerified = false;

	public static String licenceId = "";

	public static String mobile = "";

	public static String gcmId = "";

	public static String serverPath = "";

	public static String username = "";

	public static String busCondition = "";

	public static String busStaffBehavior = "";

	public static String rideComfort = "";

	public static String vidName = "";
	public static String networkMsg = "Could not load because internet on your phone is currently not available ! :(";


	/**
	 * Copies the asset database into place before any screen opens it. This helper saw the empty
	 * file before the copy, so it is closed; helpers made later open the copy.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		DataBaseHelper db = new DataBaseHelper(this);
		try {
			db.createDataBase();
		} catch (IOException e) {
			// A failed copy is only logged, and startup carries on.
			Log.e("", "Error creating database: " + e.getMessage());
		}
		// Reached after success or a logged IOException, so the helper is closed in both cases.
		db.close();
	}

	/**
	 * Switches mobile data. Without MODIFY_PHONE_STATE the platform refuses, and that is logged so
	 * the caller goes on.
	 */
	public static void setMobileDataEnabled(Context context, boolean enabled) {
		// Only SecurityException is caught; any other exception reaches the caller.
		try {
			((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
					.setDataEnabled(enabled);
		} catch (SecurityException e) {
			Log.e("", "Mobile data could not be switched: " + e.getMessage());
		}
	}

	public static void alert(String str, Context ctx) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
		// set title
		alertDialogBuilder.setTitle("UP BUS");
		// set dialog message
		alertDialogBuilder
				.setMessage(str)
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							// Closes the dialog whose Ok was pressed, not the most recent one.
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		// With setCancelable(false) above, back presses and outside taps leave the dialog open;
		// only Ok closes it.
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	public static void showToast(String string, Context ctx) {
		Toast toast = Toast.makeText(ctx, string, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Splits data on gather, drops the text before the first match, and makes each later piece one
	 * row whose columns follow the order of p. For data "x;ROW a=1;b=2;ROW a=3;b=4;", gather "ROW"
	 * and p {"a","b"}, the result is {{"1","2"},{"3","4"}}.
	 */
	public static String[][] parseSoap(String data, String[] p, String gather, String extra) {

		String[] temp;
		// split treats gather as a regular expression and drops trailing empty pieces, so a gather
		// at the very end adds no empty row.
		temp = data.split(gather);
		// One row per piece after the first; if gather never occurs, or data is empty, this gives
		// zero rows.
		String[][] fields = new String[temp.length - 1][p.length];
		int i = 1;
		int j = 0;
		String tempstr;
		while (i < temp.length) {
			tempstr = temp[i];
			j = 0;
			while (j < p.length) {
				String fi = p[j] + "=";

				// The value runs from just after the first name= to the next semicolon, so each
				// name must appear in every row with a ; after its value.
				fields[i - 1][j] = tempstr.substring(
						tempstr.indexOf(fi) + fi.length(),
						tempstr.indexOf(";", tempstr.indexOf(fi)));

				j++;
			}
			i++;

		}
		return fields;
	}

}
