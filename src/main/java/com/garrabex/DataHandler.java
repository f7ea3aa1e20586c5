/*
 * Fills a spinner from the local database's bus stop list. The pull button then asks a SOAP search
 * service for services from the chosen stop to each stop in that list, and stores the parsed rows
 * in the database. The copy button instead runs the database helper's copy and shows the service
 * count. The fields busFrom and busTo carry the query between threads: the spinner listener sets
 * the origin on the UI thread, and the background loop sets each destination before calling
 * getBusList, which reads both.
 */
package com.garrabex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garrabex.adapter.AssetSpinnerAdapter;
import com.garrabex.data.DataBaseHelper;
import com.garrabex.model.SearchModel;
import com.garrabex.util.globe;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DataHandler extends Activity {

	String busFrom, busTo;
	TextView msg;
	Button btnPull, btnCopy;
	Cursor busList = null, busList1 = null;
	ArrayList<String> tempList = new ArrayList<String>();

	/**
	 * Latest parsed reply: one row per service, with eight columns in the order of the labels in
	 * getBusList.
	 */
	String[][] busInfoList = null;

	DataBaseHelper db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temp);
		init();
	}

	/**
	 * Any exception while reading the cursor is swallowed, so globe.busList keeps whatever rows
	 * were added before it, and the spinner still gets its adapter.
	 */
	private void initSpinner() {
		final Spinner spinner = (Spinner) findViewById(R.id.spinner);

		try {
			Cursor c = db.getBusStopsList();
			globe.busList.clear();

			if (c.moveToFirst()) {
				do {
					// Column 1 is the stop value startSync also uses as a destination; the shared
					// globe.busList is refilled each time the screen opens.
					globe.busList.add(new SearchModel(
							c.getString(1), c.getString(2), "", "", ""));
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
		}

		final AssetSpinnerAdapter adapter = new AssetSpinnerAdapter(this,
				globe.busList);
		spinner.setAdapter(adapter); // Set the custom adapter to the spinner

		// You can create an anonymous listener to handle the event when is
		// selected an spinner item
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View childView,
					int position, long id) {
				// The adapter maps the position to an ID string, which becomes the origin of the
				// next sync.
				busFrom = adapter.getIDFromIndex(position);
				msg.setText(spinner.getSelectedItem().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// Do nothing
			}
		});
	}

	/**
	 * Must run after setContentView, since every lookup searches the temp layout; db is created
	 * first because initSpinner and both click handlers use it.
	 */
	private void init() {
		db = new DataBaseHelper(getApplicationContext());
		btnPull = (Button) findViewById(R.id.btnStart);
		msg = (TextView) findViewById(R.id.msg);
		btnCopy = (Button) findViewById(R.id.btnCopy);

		btnCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copyData();
				// copyData runs synchronously on the UI thread, so the count shown already
				// includes the copied data.
				Toast.makeText(getApplicationContext(),
						"Total Services : " + db.getServicesCount(),
						Toast.LENGTH_LONG).show();
			}
		});
		
		btnPull.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSync();
			}
		});
		initSpinner();
	}

	protected void copyData() {
		db.copyData();
	}

	/**
	 * Copies column 1 of every stop into tempList so the cursor can be closed before the
	 * background loop walks the destinations; the origin stop is in that list too.
	 */
	protected void startSync() {
		busList = db.getBusStopsList();
		busList1 = busList;
		tempList.clear();
		if (busList.moveToFirst()) {
			do {
				tempList.add(busList.getString(1));
			} while (busList.moveToNext());
		}
		busList.close();
		callBusStop();
	}

	private void callBusStop() {

		// onPreExecute shows a non-cancelable dialog on the UI thread, doInBackground sends one
		// request per destination in order, and onPostExecute dismisses the dialog and shows the
		// stored total.
		new AsyncTask<Void, Void, Void>() {
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(DataHandler.this);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.setIndeterminate(true);
				pd.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					for (int j = 0; j < tempList.size(); j++) {
						busTo = tempList.get(j);

						Log.d("", "Fetching Busfrom : " + busFrom + " To : "
								+ busTo);
						// getBusList reads busTo from the field, so it must be assigned first, as
						// above.
						busInfoList = getBusList();

						// A failed request gives null and the loop goes on with the next stop. An
						// exception ends the whole loop; rows already inserted stay in the database.
						if (busInfoList != null && busInfoList.length > 0) {
							for (int i = 0; i < busInfoList.length; i++) {
								// Columns 0 to 7 are ServiceNo, Route, DepartTime, ArrivalTime,
								// TravelTime, BusType, Distance and Fare, followed by the query's
								// origin and destination.
								db.insertBusService(busInfoList[i][0],
										busInfoList[i][1], busInfoList[i][2],
										busInfoList[i][3], busInfoList[i][4],
										busInfoList[i][5], busInfoList[i][6],
										busInfoList[i][7], busFrom, busTo);
							}
						} else
							Log.d("", "Search result Busfrom : " + busFrom
									+ " To : " + busTo + " is null");
					}
				} catch (Exception e) {
					return null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (pd != null)
					pd.dismiss();
				Toast.makeText(getApplicationContext(),
						"Total Services : " + db.getServicesCount(),
						Toast.LENGTH_LONG).show();
			}

		}.execute((Void[]) null);

	}

	/**
	 * Sends one request with eight named parameters: the origin and destination fields, a fixed
	 * bus type list, the whole-day window 00:00 to 23:59, an empty service date, and page 1 with
	 * up to 500 rows. Returns the parsed rows, or null if the call or the parsing throws.
	 */
	public String[][] getBusList() {
		String[][] parseresult = null;

		final String METHOD_NAME = "GetAllServices";
		final String SOAP_ACTION = "http://bus-search.example/" + METHOD_NAME;
		final String url = "http://bus-search.example/webservice/upsrtcsearch.asmx";
		final String NameSpace = "http://bus-search.example/";

		// permitAll lifts the thread policy's checks, including the network-on-main-thread one,
		// for whichever thread calls this.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		Log.d("", "Calling getBusList");
		final SoapObject request = new SoapObject(NameSpace, METHOD_NAME);

		PropertyInfo prop1 = new PropertyInfo();
		prop1.setName("BusFrom");
		prop1.setValue(busFrom);
		request.addProperty(prop1);

		PropertyInfo prop2 = new PropertyInfo();
		prop2.setName("BusTo");
		prop2.setValue(busTo);
		request.addProperty(prop2);

		PropertyInfo prop3 = new PropertyInfo();
		prop3.setName("BusType");
		prop3.setValue("GLD,ORD,PGL,STD,VPL");
		request.addProperty(prop3);

		PropertyInfo prop4 = new PropertyInfo();
		prop4.setName("TimeFrom");
		prop4.setValue("00:00");
		request.addProperty(prop4);

		PropertyInfo prop5 = new PropertyInfo();
		prop5.setName("TimeTo");
		prop5.setValue("23:59");
		request.addProperty(prop5);

		PropertyInfo prop6 = new PropertyInfo();
		prop6.setName("ServiceDate");
		prop6.setValue("");
		request.addProperty(prop6);

		PropertyInfo prop7 = new PropertyInfo();
		prop7.setName("pageno");
		prop7.setValue("1");
		request.addProperty(prop7);

		PropertyInfo prop8 = new PropertyInfo();
		prop8.setName("pagesize");
		prop8.setValue("500");
		request.addProperty(prop8);

		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Makes ksoap2 serialize the request the way .NET asmx services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		final HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			SoapObject resultObject = (SoapObject) envelope.getResponse();
			// The response's text form lists each record's fields as name=value pairs ended by
			// semicolons; parseSoap cuts that text apart.
			String resultsString = resultObject.toString();

			String quantifiersArray[] = { "ServiceNo", "Route", "DepartTime",
					"ArrivalTime", "TravelTime", "BusType", "Distance", "Fare" };
			String beginSplitQuantifier = "BusRunningServices=anyType";
			// parseSoap never reads the end marker.
			String endSplitQuantifier = "";
			parseresult = parseSoap(resultsString, quantifiersArray,
					beginSplitQuantifier, endSplitQuantifier);

		} catch (Exception e) {
			// The sync calls this from its background thread; the toast needs the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							"Problem occured, Try again.", Toast.LENGTH_LONG).show();
				}
			});
		}
		return parseresult;
	}

	/**
	 * Splits on the begin marker and skips piece 0, the text before the first record. For example,
	 * three markers give four pieces and a 3×8 array. No marker gives one piece and an empty
	 * array, which the sync loop treats as no result.
	 */
	public String[][] parseSoap(String resultsString,
			String[] quantifiersArray, String beginSplitQuantifier,
			String endSplitQuantifier) {
		String temp[] = resultsString.split(beginSplitQuantifier);

		// The eight columns match the eight labels that getBusList passes.
		String recordCollection[][] = new String[temp.length - 1][8];

		try {
			for (int i = 1; i < temp.length; i++) {
				String recordString = temp[i];

				for (int m = 0; m < quantifiersArray.length; m++) {
					String recordLabelEq = quantifiersArray[m] + "=";
					// Takes the text between "Label=" and the next ";" after it; "ServiceNo=101;
					// Route=A-B;" gives "101". An exception here ends all parsing, and the cells
					// not yet filled stay null.
					String recordData = recordString.substring(recordString
							.indexOf(recordLabelEq) + recordLabelEq.length(),
							recordString.indexOf(";",
									recordString.indexOf(recordLabelEq)));
					recordCollection[i - 1][m] = recordData;

				}// for m

			} // for i
		} catch (Exception e) {
			;
		}
		return recordCollection;

	}

}
