/*
 * Lets the user enter a bus number, checks it, fetches a tracking code for it and shares that code
 * through another app; a second button opens the map screen. A tap on the share button first
 * rejects empty input, then rejects the tap when there is no connection, and only then starts
 * validateBusNumber. That method checks the number against the local database on a background
 * thread, and asks the server for a code only if the number is found. Back on the UI thread it
 * marks the field as verified, then either calls shareTextUrl or shows an alert. The background
 * task and the UI thread share the fields mTrackingCode and isValidBusNumber.
 */
package com.garrabex.locate;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garrabex.R;
import com.garrabex.connections;
import com.garrabex.data.DataBaseHelper;
import com.garrabex.data.ServerDataHelper;
import com.garrabex.util.globe;

/**
 * @class LocateActivity Class for locate button.
 * @description Class for locate button.
 */
public class LocateActivity extends Activity {

	EditText etBusNumber, etTicketNumber;
	ServerDataHelper server;
	connections con;
	boolean isValidBusNumber = false;
	DataBaseHelper db;
	/**
	 * mTrackingCode starts as "" and is reset to "" on any failure, so the result check can call
	 * isEmpty on it. licId, gcmId and mobile are filled by initParam and become "0" when a key is
	 * missing.
	 */
	String mTrackingCode = "", licId, gcmId, mobile;
	String[][] parseresult = null;
	String Result = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init runs, because init looks up views with findViewById.
		setContentView(R.layout.locate_layout);
		init();
	}

	/**
	 * @method init method to initialize variables, buttons and their click
	 *         event.
	 */
	private void init() {

		// Stored preferences are read first, so the identifiers are ready before any click can
		// start a server request.
		initParam();
		con = new connections(getApplicationContext());
		db = new DataBaseHelper(getApplicationContext());
		server = new ServerDataHelper(getApplicationContext());
		etBusNumber = (EditText) findViewById(R.id.editText);

		findViewById(R.id.btnShare).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty number is rejected before connectivity is checked, so an
						// offline user with a blank field sees the bus-number message.
						if (etBusNumber.getText().toString().isEmpty()) {
							globe.alert("Please enter bus number.",
									LocateActivity.this);
						} else if (!con.hasConnection()) {
							globe.alert(globe.networkMsg, LocateActivity.this);
						} else {
							validateBusNumber();
						}
					}
				});

		findViewById(R.id.btnLocate).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent myActivity = new Intent(
								getApplicationContext(), ActivityMap.class);
						Bundle bndlanimation = ActivityOptions
								.makeCustomAnimation(getApplicationContext(),
										R.layout.animation,
										R.layout.animation1xml).toBundle();
						startActivity(myActivity, bndlanimation);
					}
				});

	}

	/**
	 * Splits the response into records on toSplit and reads each named field
	 * written as "name=value;" from every record after the first.
	 */
	public String[][] parseSoap(String str, String[] names, String toSplit,
			String altToSplit) {

		String[][] toReturn;
		String datarow;
		String[] splString;
		// split takes a regular expression, so toSplit characters such as "|" must be escaped. For
		// example, "head#id=7;nm=A;#id=9;nm=B;" split on "#" with names {"id","nm"} yields
		// {{"7","A"},{"9","B"}}.
		splString = str.split(toSplit);

		// The result has one row fewer than the pieces, because the text before the first
		// separator is skipped. An input with no separator gives zero rows.
		toReturn = new String[splString.length - 1][names.length];

		for (int i = 1; i < splString.length; i++) {
			datarow = splString[i];
			for (int j = 0; j < names.length; j++) {
				String sub = names[j] + "=";
				// Each record must contain every name followed by "=" and later a ";". The value
				// is read from the first match of the name up to the next ";".
				String field = datarow.substring(
						datarow.indexOf(sub) + sub.length(),
						datarow.indexOf(";", datarow.indexOf(sub)));
				toReturn[i - 1][j] = field;
			}
		}
		return toReturn;
	}

	/**
	 * @method initParam
	 * @description Initialize properties.
	 */
	private void initParam() {
		try {
			SharedPreferences prefs = getSharedPreferences("Verification",
					MODE_PRIVATE);
			// Every key falls back to "0" when it was never stored.
			mobile = prefs.getString("phno", "0");
			licId = prefs.getString("LicenceId", "0");
			gcmId = prefs.getString("regId", "0");
		} catch (Exception e) {
			Log.e("Error :", "Error initializing.");
		}
	}

	/**
	 * @method validateBusNumber
	 * @description This method validate user's input for bus number.
	 */
	public void validateBusNumber() {
		new AsyncTask<Void, Void, Void>() {
			// count stays 0 if verifyVehicleNo throws, so a database failure is shown as an
			// invalid bus number.
			int count;
			private ProgressDialog pDialog;

			@Override
			protected void onPreExecute() {
				pDialog = new ProgressDialog(LocateActivity.this);
				pDialog.setMessage("Please wait...");
				pDialog.setIndeterminate(true);
				// The dialog cannot be cancelled, which blocks further taps until onPostExecute
				// dismisses it.
				pDialog.setCancelable(false);
				pDialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {

				try {
					// The database lookup uses the trimmed, upper-cased text. getTrackingCode
					// receives the text as typed.
					count = db.verifyVehicleNo(etBusNumber.getText().toString()
							.trim().toUpperCase());
					if (count > 0)
						mTrackingCode = server.getTrackingCode(etBusNumber
								.getText().toString(), licId, gcmId, mobile);
				} catch (Exception e) {
					// A failure in getTrackingCode after a positive count leaves the code empty,
					// which leads to the "could not be fetched" alert rather than the
					// invalid-number alert.
					mTrackingCode = "";
					Log.e("", "Error verifying bus number.");
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				try {
					if (pDialog != null) {
						pDialog.dismiss();
					}
					// onPostExecute runs on the UI thread after doInBackground has finished, so
					// count and mTrackingCode hold their final values here.
					if (count > 0) {
						isValidBusNumber = true;
						Drawable d = getResources().getDrawable(
								R.drawable.verify);
						// setCompoundDrawables draws with the drawable's own bounds, so the bounds
						// are set to its intrinsic size first.
						d.setBounds(new Rect(0, 0, d.getIntrinsicWidth(), d
								.getIntrinsicHeight()));
						etBusNumber.setCompoundDrawables(null, null, d, null);
						// The server answers with an error text instead of a code
						if (!mTrackingCode.isEmpty()
								&& !mTrackingCode
										.equalsIgnoreCase("busno mandatory")
								&& !mTrackingCode
										.equalsIgnoreCase("master parameter missing")
								&& !mTrackingCode
										.equalsIgnoreCase("licence id invalid"))
							shareTextUrl();
						else
							globe.alert(
									"Sorry! Live location of this bus could not be fetched on your device. To share, try again in sometime.",
									LocateActivity.this);
					} else {
						isValidBusNumber = false;
						// The field is cleared so the user has to type the number again.
						etBusNumber.setText("");
						globe.alert(
								"Sorry! This is an invalid bus number, Kindly check and enter again.",
								LocateActivity.this);
					}
				} catch (Exception e) {

				}
			}
		}.execute((Void[]) null);
	}

	/**
	 * @method shareTextUrl
	 * @description Shares the tracking code through an app chosen by the user.
	 */
	private void shareTextUrl() {
		Uri uri = Uri.parse("http://market.android.com/search?q=pname:com.garrabex");
		// The message embeds mTrackingCode together with the store search link built above.
		String sendMsg = "Hi! I am travelling on a UPSRTC bus and wish to share real time location with you. "
				+ "Kindly open/install the \ufffdUP BUS\ufffd app and enter authorization code:  "
				+ mTrackingCode
				+ " in the \ufffdLocate my dear one\ufffd Service to track my location in real time. To install UP BUS app. Click on "
				+ uri;
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		// Add data to the intent, the receiving app will decide what to do with
		// it.
		share.putExtra(Intent.EXTRA_SUBJECT, "UP BUS");
		share.putExtra(Intent.EXTRA_TEXT, sendMsg);
		// Wrapping the intent in a chooser makes the system ask the user for a target app on every
		// share.
		startActivity(Intent.createChooser(share, "Share Location!"));
	}

	protected void sendSMS() {
		Log.i("Send SMS", "");
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);

		smsIntent.setData(Uri.parse("smsto:"));
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.putExtra("address", "01234567890");
		smsIntent
				.putExtra("sms_body",
						"Test SMS from UP BUS\n Location Tracking Code : "
								+ "1240");

		try {
			startActivity(smsIntent);
			Log.i("Finished sending SMS...", "");
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "SMS faild, please try again later.",
					Toast.LENGTH_SHORT).show();
		}
	}
}
