/*
 * Lets a user follow a bus on a map after entering a tracking code. Creating the view gets the map
 * from a MapFragment in the host activity, connects a LocationClient and wires the buttons.
 * onConnected centers the map on the last known fix and loads ids from SharedPreferences. Locate
 * sends the code through ServerDataHelper in an AsyncTask. A bus number found in globe.busNo
 * starts loadMoreListView, which calls GetAllRunningBusses and plots the first record, then
 * repeats every 60 seconds through a Handler until onDestroy. Positions pass between these steps
 * through the static fields of globe, and each step overwrites them.
 */
package com.garrabex.locate;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garrabex.R;
import com.garrabex.connections;
import com.garrabex.data.ServerDataHelper;
import com.garrabex.util.globe;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GoogleMapFragment extends Fragment implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

	// class variable declaration
	// Google Map
	private GoogleMap googleMap;
	/**
	 * The "You are here." marker added by centerInLoc; it is removed before each new one is added,
	 * so at most one of them exists at a time.
	 */
	Marker m;
	ServerDataHelper server;
	String gcmId;
	String licId;
	String busNo;
	String mobile;
	ToggleButton mapSwitch;
	public static String longcm;
	/**
	 * prelatgcm and prelongcm hold the last bus position drawn by locMarker, compared as text to
	 * skip redraws; being static, they keep their values across instances of this fragment.
	 */
	public static String prelongcm;
	public static String latgcm;
	public static String prelatgcm;

	MarkerOptions marker;
	Marker mark;
	/**
	 * Rows from the tracking-code lookup, with BusNo in column 3.
	 */
	String[][] parseresult = null;
	/**
	 * Rows from the latest GetAllRunningBusses call, written on the background thread by
	 * loadMoreListView and read in its onPostExecute.
	 */
	String[][] Loclist;
	String data;
	Button btnLocate;
	EditText etTrackingCode;
	View view;
	connections con;
	/**
	 * handler and runable drive the 60-second refresh; checkStart replaces them and onDestroy
	 * removes the pending run.
	 */
	Handler handler;
	Runnable runable;
	String lat1;
	String lon1;

	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	/**
	 * Title for the bus marker, taken from the LastTrackTime column of the first running-bus
	 * record.
	 */
	String LastTrackTime;
	/**
	 * Created once by setUpLocationClientIfNeeded, connected in onCreateView and disconnected in
	 * onPause.
	 */
	private LocationClient mlocationClient;
	private Location mCurrentLocation;

	public GoogleMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.locate_map, container, false);
		// The map, the location client and the controls are set up in this order; the connection
		// completes asynchronously, so onConnected runs later and relies on googleMap already
		// being set.
		initilizeMap();
		setUpLocationClientIfNeeded();
		mlocationClient.connect();
		initSwitch();

		return view;
	}

	/**
	 * Looks the map up in the activity's fragment manager, so the mapfragment id must belong to
	 * the activity's layout; once a map is found, later calls such as the one in onResume keep it.
	 */
	private void initilizeMap() {
		if (googleMap == null) {
			googleMap = ((MapFragment) getActivity().getFragmentManager()
					.findFragmentById(R.id.mapfragment)).getMap();
			if (googleMap == null) {
				Toast.makeText(getActivity(), "Sorry! unable to create maps",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Wires the Locate button and the map-type toggle, and creates the connection and server
	 * helpers the button uses.
	 */
	private void initSwitch() {
		con = new connections(getActivity());
		mapSwitch = (ToggleButton) view.findViewById(R.id.mySwitch1);
		etTrackingCode = (EditText) view.findViewById(R.id.etTrackNo);
		btnLocate = (Button) view.findViewById(R.id.btnLocate);
		server = new ServerDataHelper(getActivity());
		btnLocate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Checks run in order: empty code, then network, then the server lookup; the
				// emptiness test uses the untrimmed text, and trimming happens only when the code
				// is sent.
				if(etTrackingCode.getText().toString().isEmpty()){
					Toast.makeText(getActivity().getApplicationContext(), "Enter tracking code shared with you by your dear one.", 
							Toast.LENGTH_LONG).show();
				}
				else if (!con.hasConnection()) {
					Toast.makeText(getActivity().getApplicationContext(),
							globe.networkMsg, Toast.LENGTH_LONG).show();
				} else {
					checkTrackingCode();
				}
			}
		});
		// Checked shows the normal map, unchecked the satellite view.
		mapSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean on = ((ToggleButton) v).isChecked();
				if (on) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				} else {
					googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				}
			}
		});
		// setChecked does not fire the click listener, so this only sets the toggle to match the
		// map's default normal type.
		mapSwitch.setChecked(true);
	}

	private void setUpLocationClientIfNeeded() {
		if (mlocationClient == null) {
			mlocationClient = new LocationClient(getActivity(), this, // ConnectionCallbacks
					this);// OnConnectionFailedListener)
		}
	}

	/**
	 * Removing the pending runnable stops the refresh loop, which would otherwise keep reposting
	 * itself after the fragment is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null)
			handler.removeCallbacks(runable);
		if (googleMap != null) {
			googleMap = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initilizeMap();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Stops location updates while the fragment is not in the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mlocationClient != null) {
			mlocationClient.disconnect();
		}
	}

	/**
	 * Moves the camera to the position in globe and replaces the draggable "You are here." marker;
	 * dragging it rewrites globe, so the next GetAllRunningBusses request sends the dragged point
	 * as curLat and curLong.
	 */
	private void centerInLoc() {
		if (m != null) {
			m.remove();
		}
		// Reads globe rather than a parameter, so callers set globe.latitude and globe.longitude
		// first.
		LatLng myLaLn = new LatLng(globe.latitude, globe.longitude);
		CameraPosition camPos = new CameraPosition.Builder().target(myLaLn)
				.zoom(14).bearing(0)
				.tilt(30)
				.build();
		CameraUpdate camUpd = CameraUpdateFactory.newCameraPosition(camPos);
		googleMap.animateCamera(camUpd);
		marker = new MarkerOptions().position(myLaLn).title("You are here.");
		marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.circlered));
		marker.draggable(true);
		m = googleMap.addMarker(marker);
		// Each call installs a fresh listener, replacing the one set before.
		googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
			@Override
			public void onMarkerDragStart(Marker arg0) {
			}

			@Override
			public void onMarkerDragEnd(Marker marker) {
				LatLng position = marker.getPosition();
				globe.latitude = position.latitude;
				globe.longitude = position.longitude;
				// Kept as "lat,lon" text; for example 12.97 and 77.59 give "12.97,77.59".
				globe.geolocation = String.valueOf(globe.latitude) + ","
						+ String.valueOf(globe.longitude);
			}

			@Override
			public void onMarkerDrag(Marker arg0) {
				System.out.println("Draagging");
			}
		});
	}

	/**
	 * Only records the fix in globe; the map does not move until centerInLoc runs.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			try {
				globe.latitude = location.getLatitude();
				globe.longitude = location.getLongitude();
				globe.geolocation = String.valueOf(globe.latitude) + ","
						+ String.valueOf(globe.longitude);

			} catch (Exception e) {

			}
		}
	}

	/**
	 * When a resolution is offered, its intent is started with request code 9000; otherwise only
	 * the error code is logged.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		if (connectionResult.hasResolution()) {
			try {
				connectionResult.startResolutionForResult(getActivity(),
						CONNECTION_FAILURE_RESOLUTION_REQUEST);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			Log.e("Home", Integer.toString(connectionResult.getErrorCode()));
		}
	}

	/**
	 * Runs once connect succeeds; getLastLocation can still return null.
	 */
	@Override
	public void onConnected(Bundle arg0) {
		if (mlocationClient != null) {
			if (mlocationClient.isConnected()) {
				mCurrentLocation = mlocationClient.getLastLocation();
				// With no last location the map is not centered, but the identifiers still load.
				if (mCurrentLocation != null) {
					globe.latitude = mCurrentLocation.getLatitude();
					globe.longitude = mCurrentLocation.getLongitude();
					globe.geolocation = String.valueOf(globe.latitude) + ","
							+ String.valueOf(globe.longitude);
					centerInLoc();
				}
				initParam();

			}
		}
	}

	/**
	 * Loads the phone number, LicenceId and regId saved under "Verification", defaulting each to
	 * "0"; until onConnected calls this, the three fields are null when Locate sends them.
	 */
	private void initParam() {
		try {
			SharedPreferences prefs = getActivity().getSharedPreferences(
					"Verification", Context.MODE_PRIVATE);
			mobile = prefs.getString("phno", "0");
			licId = prefs.getString("LicenceId", "0");
			gcmId = prefs.getString("regId", "0");
		} catch (Exception ex) {
			Log.e("Error :", "Error initializing.");
		}
	}

	/**
	 * Runs the lookup off the main thread behind a non-cancelable progress dialog, then on the
	 * main thread either alerts the user or starts tracking.
	 */
	private void checkTrackingCode() {
		new AsyncTask<Void, Void, Void>() {
			private ProgressDialog pDialog;

			@Override
			protected void onPreExecute() {
				pDialog = new ProgressDialog(getActivity());
				pDialog.setMessage("Please wait...");
				pDialog.setIndeterminate(true);
				pDialog.setCancelable(false);
				pDialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Cleared first so a failed lookup leaves it empty rather than holding a
					// previous bus number.
					globe.busNo = "";
					String trackingDetails = server.CheckTrackingCode(
							etTrackingCode.getText().toString().trim(),
							licId, gcmId, mobile);
					
					String[] fields = new String[] { "ServiceNo", "TicketNo",
							"PNRNo", "BusNo" };
					String substr = "TrackingCodeData=anyType";
					parseresult = globe.parseSoap(trackingDetails, fields, substr, "");
					// BusNo is the fourth field of the first record. With no records the index
					// throws and is caught, and globe.busNo stays empty.
					globe.busNo = parseresult[0][3];
				} catch (Exception ex) {
					Log.e("", "Error getting bus number for tracking.");
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				try {
					if (pDialog != null)
						pDialog.dismiss();
					// Both an empty value and the literal anyType{} count as not found.
					if (globe.busNo.isEmpty() || globe.busNo.equalsIgnoreCase("anyType{}")) {
						globe.alert("Tracking code entered by you could not found. Please check the tracking code and enter again ! :(", 
								getActivity());
					} else {
						// Fetches the bus position once now; checkStart schedules the next fetch
						// 60 seconds later.
						new loadMoreListView().execute();
						checkStart();
					}
				} catch (Exception ex) {
					Log.e("", "Error : getting bus number.");
				}
			}
		}.execute((Void) null);
	}

	@Override
	public void onDisconnected() {
	}

	/**
	 * Cancels any earlier refresh before scheduling a new one, so repeated Locate taps do not
	 * stack several loops.
	 */
	private void checkStart() {
		if (handler != null)
			handler.removeCallbacks(runable);
		// Fresh handler each call; it posts to the thread running checkStart, here the main thread
		// from onPostExecute.
		handler = new Handler();

		// refresh the bus location every minute
		runable = new Runnable() {
			public void run() {
				// The finally block reposts even when a fetch throws, so the loop ends only when
				// the callbacks are removed.
				try {
					new loadMoreListView().execute();
				} catch (Exception e) {
				} finally {
					// also call the same runnable
					handler.postDelayed(this, 60000L);
				}
			}
		};
		// start it with:
		handler.postDelayed(runable, 60000L);
	}

	/**
	 * Redraws the bus marker only when the latitude or longitude text differs from the last drawn
	 * pair.
	 */
	public void locMarker(String lat, String lon) {

		try {
			// Compared as strings, so "12.50" after "12.5" counts as a move.
			if (!TextUtils.equals(lat, prelatgcm) || !TextUtils.equals(lon, prelongcm)) {
				// clear removes every marker, including the one from centerInLoc, before the bus
				// marker is added.
				googleMap.clear();
				LatLng point = new LatLng(Double.valueOf(lat),
						Double.valueOf(lon));
				mark = googleMap
						.addMarker(new MarkerOptions()
								.position(point)
								.title(LastTrackTime)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.circlered)));
				// Option for current bus location
				prelatgcm = lat;
				prelongcm = lon;
			}

		} catch (Exception exmarker) {
			// prelatgcm and prelongcm are not updated on failure, so the same values are tried
			// again on the next refresh.
			Log.e("Error ", String.valueOf(exmarker.getMessage()));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Calls the GetAllRunningBusses SOAP method for globe.busNo and the current globe position,
	 * leaving the station and service filters empty, and parses the RunningBus records. Returns
	 * null if the call or the parsing throws, and an empty array when the response holds no
	 * record.
	 */
	public String[][] getNearByBuses() {
		// This local hides the field of the same name, so the tracking-code rows stored in that
		// field are left as they are.
		String[][] parseresult = null;
		final String METHOD_NAME = "GetAllRunningBusses";
		final String SOAP_ACTION = globe.NAMESPACE + METHOD_NAME;
		// Sets the calling thread's policy to permit all operations, including network access,
		// above API level 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Properties go in as FromStation, ToStation, VehicleNo, curLat, curLong, ServiceNo,
		// whatever the variable numbering.
		SoapObject request = new SoapObject(globe.NAMESPACE, METHOD_NAME);
		PropertyInfo p1 = new PropertyInfo();
		PropertyInfo p2 = new PropertyInfo();
		PropertyInfo p3 = new PropertyInfo();
		PropertyInfo p4 = new PropertyInfo();
		PropertyInfo p5 = new PropertyInfo();
		PropertyInfo p6 = new PropertyInfo();
		p1.setName("FromStation");
		p1.setValue("");

		request.addProperty(p1);
		p3.setName("ToStation");
		p3.setValue("");
		request.addProperty(p3);
		p4.setName("VehicleNo");
		p4.setValue(globe.busNo);
		request.addProperty(p4);
		p5.setName("curLat");
		p5.setValue(String.valueOf(globe.latitude));
		request.addProperty(p5);
		p6.setName("curLong");
		p6.setValue(String.valueOf(globe.longitude));
		request.addProperty(p6);
		p2.setName("ServiceNo");
		p2.setValue("");
		request.addProperty(p2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Tells ksoap2 to encode the request in the form .NET web services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(globe.URL);
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// The response text is split into records on RunningBus=anyType and read as
			// Name=value; pairs by parseSoap.
			SoapObject responseBody = (SoapObject) envelope.getResponse();
			data = responseBody.toString();

			// Column order matters to loadMoreListView: 2 is Latitude, 3 Longitude, 5
			// LastTrackTime.
			parseresult = parseSoap(data, new String[] { "BusNo", "TripId",
					"Latitude", "Longitude", "Speed", "LastTrackTime", "Depot" },
					"RunningBus=anyType", "");

		} catch (Exception ex) {
			Log.e("Error :", String.valueOf(ex.getMessage()));
		}
		return parseresult;
	}

	/**
	 * Splits soap into records on recordsep and, for each name in values, takes the text between
	 * "Name=" and the next ";" in that record. For a record "{BusNo=KA1; Latitude=12.9; ...}" the
	 * name Latitude yields "12.9". Each name should appear in every record and be followed by ";".
	 */
	public String[][] parseSoap(String soap, String[] values, String recordsep,
			String subchar) {
		String[] temp = soap.split(recordsep);
		// For "x RunningBus=anyType{..}RunningBus=anyType{..}" the split gives 3 pieces, so there
		// are 2 rows. With no separator there are none and an empty array is returned.
		final int rows = temp.length - 1;
		final int columns = values.length;
		String[][] myArray = new String[rows][columns];
		String atemp = "";
		for (int i = 1; i < temp.length; i++) {
			atemp = temp[i];
			for (int j = 0; j < values.length; j++) {
				String finder = values[j] + "=";
				atemp = atemp.substring(
						atemp.indexOf(finder) + finder.length(),
						atemp.indexOf(";",
								atemp.indexOf(finder) + finder.length()));
				myArray[i - 1][j] = atemp;
				// Reset so each field is searched in the whole record, not in the previous field's
				// value.
				atemp = temp[i];

			}
		}
		return myArray;
	}

	/**
	 * Fetches running-bus records off the main thread and plots the first one on the main thread;
	 * any other rows are ignored.
	 */
	public class loadMoreListView extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			Loclist = getNearByBuses();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (Loclist != null && Loclist.length > 0) {
					lat1 = Loclist[0][2];
					lon1 = Loclist[0][3];
					if (!lat1.isEmpty() && !lon1.isEmpty()) {

						// globe now holds the bus position, so centerInLoc centers there and the
						// next request sends it as curLat and curLong.
						globe.latitude = Double.valueOf(lat1);
						globe.longitude = Double.valueOf(lon1);
						LastTrackTime = Loclist[0][5];
						locMarker(lat1, lon1);
						centerInLoc();
					}
				} else {
					// Shown both for a null result from a failed call and for an empty one.
					Toast.makeText(
							getActivity().getApplicationContext(),
							"Sorry! Location of bus could not be retrieved at the moment.",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {
			}
		}
	}

}
