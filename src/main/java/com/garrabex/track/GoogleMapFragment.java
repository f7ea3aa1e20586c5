/*
 * Shows the user's position on a map and then follows a bus. onCreateView gets the GoogleMap from
 * a MapFragment in the activity and connects a LocationClient. onConnected stores the last known
 * position in globe.latitude and globe.longitude, drops a current-location marker and starts a
 * Handler loop. Every 30 seconds that loop runs loadMoreListView, which calls the
 * GetAllRunningBusses SOAP service for globe.busServiceNo and the current coordinates. parseSoap
 * turns the reply text into rows, and on the UI thread the map is recentred and re-marked at the
 * first row's latitude and longitude. onPause disconnects the client, onDestroy stops the loop,
 * and the toggle switches between normal and satellite map types.
 */
package com.garrabex.track;

import android.app.Fragment;
import android.content.IntentSender;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garrabex.util.globe;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

@SuppressWarnings("deprecation")
public class GoogleMapFragment extends Fragment implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {
	private GoogleMap googleMap;
	private LocationClient mlocationClient;
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	private Location mCurrentLocation;
	/**
	 * prelatgcm and prelongcm hold the last coordinates drawn by locMarker. Being static, they
	 * carry over to any later instance of this fragment.
	 */
	public static String latgcm, longcm, prelatgcm, prelongcm;
	MarkerOptions marker;
	Marker m, mark;
	/**
	 * Rows from the latest poll, written in doInBackground and read in onPostExecute; row 0,
	 * columns 2 and 3 hold latitude and longitude.
	 */
	String[][] Loclist;
	ToggleButton mapSwitch;
	Handler handler;
	Runnable runable;
	String data, lat1, lon1, busNo;
	View view;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.fragment_map1, container, false);
		// The map is fetched before connecting, because onConnected draws a marker on googleMap as
		// soon as the client connects.
		initilizeMap();
		setUpLocationClientIfNeeded();
		this.mlocationClient.connect();
		initSwitch();
		return view;
	}

	private void initSwitch() {
		mapSwitch = (ToggleButton) view.findViewById(R.id.mySwitch);
		mapSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 boolean on = ((ToggleButton) v).isChecked();
				 if (on) {
					 googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				 }
				 else {
					 googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				 }
			}
		});
		 // setChecked does not fire the click listener. The checked state stands for the normal
		 // type, which is the map's default.
		 mapSwitch.setChecked(true);
	}
	private void initilizeMap() {
		// getMap can return null while the map is not ready. The null check lets onResume try
		// again.
		if (this.googleMap == null) {
			this.googleMap = ((MapFragment) getActivity()
					.getFragmentManager().findFragmentById(R.id.mapfragment))
					.getMap();
			if (googleMap == null) {
				Toast.makeText(getActivity(), "Sorry! unable to create maps",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void setUpLocationClientIfNeeded() {
		if (this.mlocationClient == null) {
			this.mlocationClient = new LocationClient(getActivity(), this, this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the runnable ends the 30-second loop, which would otherwise keep reposting
		// itself.
		if (handler != null)
			handler.removeCallbacks(runable);
		if (googleMap != null) {
			// Nulling the map makes initilizeMap fetch it again if the fragment is used after
			// this.
			googleMap = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initilizeMap();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mlocationClient != null) {
			// Disconnecting stops location callbacks while the fragment is paused.
			mlocationClient.disconnect();
		}}
	
	private void centerInLoc() {
		try {
			// Removing the previous marker first keeps a single position marker on the map.
			if (this.m != null)
				this.m.remove();
			LatLng myLaLn = new LatLng(globe.latitude, globe.longitude);
			CameraPosition camPos = new CameraPosition.Builder()
					.target(myLaLn).zoom(10).bearing(0).tilt(30).build();
			CameraUpdate camUpd = CameraUpdateFactory
					.newCameraPosition(camPos);
			this.googleMap.animateCamera(camUpd);
			this.marker = new MarkerOptions().position(myLaLn).title(
					"Your current location.");
			this.marker.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.googlemapman));
			this.marker.draggable(true);
			this.m = this.googleMap.addMarker(this.marker);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Same camera move and marker swap as centerInLoc, but with the bus title and the red circle
	 * icon.
	 */
	private void centerInLocTrack() {
		try {
			if (this.m != null)
				this.m.remove();
			LatLng myLaLn = new LatLng(globe.latitude, globe.longitude);
			CameraPosition camPos = new CameraPosition.Builder()
					.target(myLaLn).zoom(10).bearing(0).tilt(30).build();
			CameraUpdate camUpd = CameraUpdateFactory
					.newCameraPosition(camPos);
			this.googleMap.animateCamera(camUpd);
			this.marker = new MarkerOptions().position(myLaLn).title(
					"Location of your bus.");
			this.marker.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.circlered));
			this.marker.draggable(true);
			this.m = this.googleMap.addMarker(this.marker);
		} catch (Exception e) {
		}
	}

	public void onLocationChanged(Location location) {
		if (location != null) {
			try {
				// Only the shared coordinates change here; the map is redrawn by the next poll or
				// connection.
				globe.latitude  = location.getLatitude();
				globe.longitude = location.getLongitude();
				globe.geolocation = globe.latitude + "," + globe.longitude;
			} catch (Exception e) {
			}
		}
	}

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

	public void onConnected(Bundle connectionHint) {
		try {
			if ((this.mlocationClient != null)
					&& (this.mlocationClient.isConnected())) {
				this.mCurrentLocation = this.mlocationClient.getLastLocation();
				// getLastLocation can return null. The resulting exception is caught below, and
				// then the polling loop is never started.
				globe.latitude  = this.mCurrentLocation.getLatitude();
				globe.longitude = this.mCurrentLocation.getLongitude();
				globe.geolocation = globe.latitude + ","
						+ globe.longitude;
				centerInLoc();
				// Polling starts only after a first position is known, because each request sends
				// globe.latitude and globe.longitude.
				checkStart();
			}
		} catch (Exception e) {
			Log.e("", "not getting location.");
		}
	}

	public void onDisconnected() {
	}

	// Polls the bus location every 30 seconds.
	private void checkStart() {
		// Cancelling the old runnable keeps repeated connections from stacking several polling
		// loops.
		if (this.handler != null)
			this.handler.removeCallbacks(this.runable);
		this.handler = new Handler();
		this.runable = new Runnable() {
			public void run() {
				try {
					new loadMoreListView().execute();
				} catch (Exception e) {
				} finally {
					// Reposting in finally keeps the loop alive even when starting the task
					// throws.
					handler.postDelayed(this, 30000L);
				}
			}
		};
		this.handler.postDelayed(this.runable, 30000L);
	}

	public void locMarker(String lat, String lon) {
		try {
			if ((lat != prelatgcm) || (lon != prelongcm)) {
				// clear removes every marker, including the one placed by centerInLocTrack just
				// before, so only this bus marker remains.
				googleMap.clear();
				LatLng point = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
				mark = googleMap.addMarker(new MarkerOptions()
						.position(point)
						.title(point.toString())
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.circlered)));
				prelatgcm = lat;
				prelongcm = lon;
			}
		} catch (Exception ex) {
			Log.e("Error ", String.valueOf(ex.getMessage()));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	public class loadMoreListView extends AsyncTask<Void, Void, Void> {
		protected void onPostExecute(Void aVoid) {
			try {
				// Loclist is null when the request failed, and the toast below says so.
				if (Loclist != null && Loclist.length > 0) {
					// Only the first returned bus is shown. Columns 2 and 3 are Latitude and
					// Longitude in the field order used by getNearByBuses.
					lat1 = Loclist[0][2];
					lon1 = Loclist[0][3];
					// With an empty coordinate, the globals keep the previous position and the
					// camera recentres there; locMarker then fails to parse the empty value and
					// logs it.
					if( (!lat1.isEmpty() ) && (!lon1.isEmpty() ) ) {
						globe.latitude = Double.valueOf(lat1);
						globe.longitude = Double.valueOf(lon1);
					}
					centerInLocTrack();
					locMarker(lat1, lon1);
				} else {
					Toast.makeText(getActivity().getApplicationContext(), "Sorry! Location of your bus could not be retrieved at the moment.", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			// This runs on a worker thread, and onPostExecute reads Loclist only after it has been
			// assigned.
			Loclist = getNearByBuses();
			return null;
		}
	}
	public String[][] getNearByBuses() {
		String methodName = "GetAllRunningBusses";
		String[][] parseresult = null;
		String soapAction = globe.NAMESPACE + methodName;

		// The policy lets network calls run on whatever thread calls this method, not only on the
		// task's worker thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		SoapObject request = new SoapObject(globe.NAMESPACE, methodName);

		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName("FromStation");
		propertyInfo.setValue("");
		request.addProperty(propertyInfo);

		PropertyInfo propertyInfo1 = new PropertyInfo();
		propertyInfo1.setName("ToStation");
		propertyInfo1.setValue("");
		request.addProperty(propertyInfo1);

		PropertyInfo propertyInfo2 = new PropertyInfo();
		propertyInfo2.setName("VehicleNo");
		propertyInfo2.setValue("");
		request.addProperty(propertyInfo2);

		PropertyInfo propertyInfo3 = new PropertyInfo();
		propertyInfo3.setName("ServiceNo");
		// From, to and vehicle are sent empty, so the service number and current coordinates are
		// the only filters given.
		propertyInfo3.setValue(globe.busServiceNo);
		request.addProperty(propertyInfo3);
		
		PropertyInfo propertyInfo4 = new PropertyInfo();
		propertyInfo4.setName("curLat");
		propertyInfo4.setValue(String.valueOf(globe.latitude));
		request.addProperty(propertyInfo4);
		
		PropertyInfo propertyInfo5 = new PropertyInfo();
		propertyInfo5.setName("curLong");
		propertyInfo5.setValue(String.valueOf(globe.longitude));
		request.addProperty(propertyInfo5);
	

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// The dotNet flag makes ksoap2 format the request for a .NET SOAP service.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(globe.URL);

		try {
			androidHttpTransport.call(soapAction, envelope);
			SoapObject result = (SoapObject) envelope.getResponse();
			// The response is turned into its string form and parsed by text splitting rather than
			// by reading SoapObject properties.
			data = result.toString();
			String[] fields = new String[] { "BusNo", "TripId", "Latitude","Longitude", "Speed", "LastTrackTime", "Depot" };
			String expr = "RunningBus=anyType";
			parseresult = parseSoap(data, fields, expr, "");
		} catch (Exception e) {
			Log.e("Error :", String.valueOf(e.getMessage()));
		}
		// Stays null after any failure in the call or the parse, which onPostExecute reports with
		// a toast.
		return parseresult;
	}
	
	// Splits the SOAP response text into records and reads each "field=value;" pair.
	public String[][] parseSoap(String soap, String[] fields, String expr, String extra) {
		// Text before the first marker is skipped, so N markers give N rows. An empty reply, or
		// one without markers, gives a zero-row array.
		String[] temp = soap.split(expr);
		String[][] recordCollection = new String[temp.length - 1][fields.length];
		for (int j = 1; j < temp.length; j++) {
			String tempStr = temp[j];
			for (int i = 0; i < fields.length; i++) {
				String tag = fields[i] + "=";
				// The value runs from just after "Field=" to the next semicolon; for example,
				// "BusNo=KA01; TripId=7;" gives "KA01" for BusNo.
				String strValue = tempStr.substring(tempStr.indexOf(tag)
						+ tag.length(), tempStr.indexOf(";", tempStr.indexOf(tag)));
				recordCollection[j - 1][i] = strValue;
			}
		}
		return recordCollection;
	}
}
