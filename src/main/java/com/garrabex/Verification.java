/*
 * Registers the user's mobile number and name with the app server and then opens MainActivity. On
 * launch the saved "phno", "LicenceId" and "register" preferences decide whether to skip straight
 * to MainActivity; otherwise a licence id is fetched. Proceed validates the fields, texts a random
 * session id to the entered number in CheckOwnMobileNumber and polls up to 30 seconds for
 * confirmation; success saves the number and calls nextActivity, which registers through
 * ServerDataHelper.registerUser with the GCM id. Skip registers without the SMS check. State is
 * shared through globe fields and the static phNo, msg, workDone and wasMyOwnNumber.
 */
package com.garrabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrabex.data.ServerDataHelper;
import com.garrabex.gcm.GCMRegistration;
import com.garrabex.util.globe;

public class Verification extends Activity {

	GCMRegistration gcm;
	Context mContext;
	/**
	 * phNo, workDone and wasMyOwnNumber are static, so every instance and the background task
	 * share one copy; init resets the two flags on each create.
	 */
	static String phNo;
	ProgressDialog progress;
	static Boolean workDone;
	static Boolean wasMyOwnNumber;
	Dialog alertDialog;
	/**
	 * Holds the session id sent as the SMS body; verifyNumber sets it just before starting the
	 * task.
	 */
	public static String msg;
	EditText PersonName;
	Button submit;
	Button btnSkip;
	EditText contact;
	Button btnProceed;
	/**
	 * Becomes true only in CheckOwnMobileNumber's success branch; validateCheck refuses
	 * registration until it does.
	 */
	boolean NUMBER_VERFIED = false;
	ImageView img;
	/**
	 * Milliseconds; timeout polls every 100 ms, so at most 300 checks.
	 */
	static final int SMS_ROUNDTRIP_TIMOUT = 30000;// 30sec
	ServerDataHelper server;
	connections con;
	boolean hasBeenShown;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify);
		// init must run first, since checkAppLaunch reads prefs and initBtnRegister uses btnSkip,
		// both set there.
		init();
		checkAppLaunch();
		initBtnRegister();
		initPersonNameCheck();
	}

	private void initPersonNameCheck() {
		PersonName = (EditText) findViewById(R.id.etName);
		PersonName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Setting the text fires this watcher again, so bad characters are stripped one
				// per pass: a pasted "ab12" becomes "ab1", then "ab", which is valid and stops;
				// the length check keeps an empty field from reaching substring(0, -1).
				try {
					// drop the last typed character when it is not a letter or space
					if (!Is_Valid_Person_Name(PersonName)
							&& PersonName.getText().length() > 0) {
						PersonName.setText(PersonName.getText()
								.toString()
								.substring(
										0,
										(PersonName.getText().toString()
												.length() - 1)));
						PersonName.setSelection(PersonName.getText().toString()
								.length());
					}
				} catch (Exception ex) {

				}
			}
		});

	}

	private void init() {

		// Cleared so a name left in globe from an earlier screen is not sent with this
		// registration.
		globe.username = "";
		contact = (EditText) findViewById(R.id.mobileNumber);
		btnSkip = (Button) findViewById(R.id.btnSkip);
		con = new connections(getApplicationContext());
		wasMyOwnNumber = false;
		workDone = false;
		globe.setMobileDataEnabled(getApplicationContext(), true);
		gcm = new GCMRegistration(Verification.this);
		mContext = getApplicationContext();
		server = new ServerDataHelper(getApplicationContext());
		// The preferences file is named after the class's simple name; phno, LicenceId and
		// register are all kept there.
		prefs = getSharedPreferences(getClass().getSimpleName(),
				Context.MODE_PRIVATE);
	}

	private void checkAppLaunch() {

		globe.mobile = prefs.getString("phno", "");
		globe.licenceId = prefs.getString("LicenceId", "");
		Boolean register = prefs.getBoolean("register", false);

		// All three are needed: a device with a saved number and licence but register still false
		// stays on this screen.
		if (globe.mobile.length() > 0 && globe.licenceId.length() > 0
				&& register) {
			Intent i = new Intent(Verification.this,
					com.garrabex.busmain.MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(i);
			finish();			
		}else {
			// EnableNetwork does no background work; its onPostExecute fetches the licence id on
			// the UI thread.
			new EnableNetwork().execute();
		}
	}

	private void initBtnRegister() {

		btnProceed = (Button) findViewById(R.id.btnProceed);
		btnProceed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});
		btnSkip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				skipRegistration();
			}
		});
	}

	protected void register() {
		
		try {
			if (!con.hasConnection()) {
				globe.alert(globe.networkMsg, this);
			} else {
				if (globe.licenceId.isEmpty()) {
					getLicenceId();
				}

				// verifyNumber only starts the SMS task, so on a first press NUMBER_VERFIED is
				// still false here; on success the task's onPostExecute calls nextActivity itself,
				// and a press after verification skips straight to it.
				verifyNumber();

				if (NUMBER_VERFIED)
					nextActivity();
			}
		} catch (Exception ex) {
		}

	}

	protected void skipRegistration() {
		
		try {
			if (!con.hasConnection()) {
				globe.alert(globe.networkMsg, this);
			} else {
				if (globe.licenceId.isEmpty()) {
					getLicenceId();
				}
				nextActivitySkip();
			}
		} catch (Exception ex) {
		}
	}	

	private void nextActivitySkip() {
		try {			
				// The skip path takes both fields as typed, without the empty-field checks of
				// verifyNumber.
				globe.mobile = contact.getText().toString();
				globe.username = PersonName.getText().toString();

				// With no GCM id yet, a new GCMRegistration is created and this thread sleeps 15
				// seconds; a missing licence id adds another 15.
				if (globe.gcmId.length() == 0) {
					gcm = new GCMRegistration(Verification.this);
					try {
						Thread.sleep(15000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (globe.licenceId.isEmpty()) {
					getLicenceId();
					try {
						Thread.sleep(15000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The result counts as a registration only when longer than one character, so an
				// empty or one-character reply shows the network message.
				globe.serverPath = server.registerUser(globe.gcmId).toString();
				
				if (globe.serverPath.length()>1) {
					
					// save logged in mobile number for automatic login in the next time
					SharedPreferences.Editor editor = prefs.edit();
					// Only phno is saved here; the next launch skips this screen only if a licence
					// id was also stored and checkRegistered(true) below runs.
					editor.putString("phno", globe.mobile);
					editor.commit();

					Log.d("Server path: ", "Server Path :" + globe.serverPath);
					Log.d(
							"Server path: ",
							"Register Parameter: " + globe.mobile + ","
									+ globe.imgName + "," + globe.username);
					checkRegistered(true);
					startActivity(new Intent(Verification.this,
							com.garrabex.busmain.MainActivity.class));
					finish();
				} else {
					globe.alert(globe.networkMsg, this);
				}

		} catch (Exception ex) {
			Log.d("Error : ", "Error while registering :" + ex.getMessage());
		}
	}

	private void verifyNumber() {
		try {
			// This local msg holds validation text and shadows the static Verification.msg, which
			// is why the session id is assigned through the class name.
			String msg = "";
			if (!NUMBER_VERFIED) {
				// Both checks append, so two empty fields give "* Enter mobile number." and "*
				// Enter name." on separate lines.
				if (contact.getText().toString().length() == 0) {
					msg = "* Enter mobile number.";
				}

				if (PersonName.getText().toString().length() == 0) {
					msg += "\n* Enter name.";
				}

				if (msg.length() > 0)
					globe.alert(msg, this);
				else {
					phNo = contact.getText().toString();
					Verification.msg = SessionIdentifierGenerator.nextSessionId();
					new CheckOwnMobileNumber().execute();
					// register is stored as false while verification runs, so leaving the app now
					// keeps it unregistered until a later success stores true.
					checkRegistered(false); // store true if register successful
				}
			}
		} catch (Exception ex) {
		}
	}

	private void nextActivity() {

		try {
			// validateCheck may already have waited 15 seconds for a GCM id; the id is checked
			// again here before registerUser.
			if (validateCheck()) {
				if (globe.gcmId.length() == 0) {
					gcm = new GCMRegistration(Verification.this);
					try {
						Thread.sleep(15000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				globe.serverPath = server.registerUser(globe.gcmId).toString();

				if (globe.serverPath.length() > 1) {
					Toast.makeText(getApplicationContext(),
							"Registered Successfully.", Toast.LENGTH_LONG)
							.show();
					Log.d("Server path: ", "Server Path :" + globe.serverPath);
					Log.d(
							"Server path: ",
							"Register Parameter: " + globe.mobile + ","
									+ globe.imgName + "," + globe.username);
					checkRegistered(true);
					startActivity(new Intent(Verification.this,
							com.garrabex.busmain.MainActivity.class));
					finish();
				} else {
					globe.alert("Oops! Something went wrong, Please try later.", this);
				}

			}
		} catch (Exception ex) {
			Log.d("Error : ", "Error while registering :" + ex.getMessage());
		}
	}

	/**
	 * True only for non-empty text made of ASCII letters and spaces: "ab cd" passes, "ab2" fails.
	 * It also sets globe.username, to the text when valid and to "" otherwise, and shows a toast
	 * on failure.
	 */
	public boolean Is_Valid_Person_Name(EditText edt)
			throws NumberFormatException {
		boolean valid = false;
		try {
			if (edt.getText().toString().length() <= 0) {
				showMessage("Accept Alphabets Only.");
				globe.username = "";
			} else if (!edt.getText().toString().matches("[a-zA-Z ]+")) {
				showMessage("Accept Alphabets Only.");
				globe.username = "";
			} else {
				globe.username = edt.getText().toString();
				valid = true;
			}
		} catch (Exception ex) {
		}
		return valid;
	}

	// ****************************** All Validation
	// *****************************************
	private boolean validateCheck() {
		try {
			// Counts failed checks; zero means the form passes.
			int count = 0;
			String msg = "";

			if (!NUMBER_VERFIED) {
				msg = msg + "* Please enter mobile number and Verify.\n";
				++count;
			}

			globe.username = PersonName.getText().toString();
			if (globe.username.length() == 0) {
				msg = msg + "* Enter name.\n";
				++count;
			}

			// The GCM wait happens only when validation has passed.
			if (count == 0 && globe.gcmId.length() == 0) {
				gcm = new GCMRegistration(Verification.this);
				try {
					Thread.sleep(15000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (count > 0) {
				globe.alert(msg, this);
			} else {
				return true;
			}
		} catch (Exception ex) {

		}

		return false;
	}

	/**
	 * Writes the flag that checkAppLaunch reads to decide whether to skip this screen.
	 */
	private void checkRegistered(Boolean check) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("register", check);
		editor.commit();
	}

	// getting licence id of the application
	private void getLicenceId() {
		try {
			if (con.hasConnection()) {
				// storeLicenceId persists the id only when non-empty, so an empty reply is fetched
				// again on the next attempt.
				globe.licenceId = server.getlicenceId();
				storeLicenceId(mContext);
			} else {
				globe.alert(globe.networkMsg, this);
			}
		} catch (Exception ex) {

		}
	}

	private void storeLicenceId(Context context) {
		try {
			if (globe.licenceId.length() > 0) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("LicenceId", globe.licenceId);
				editor.commit();
			}
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class CheckOwnMobileNumber extends AsyncTask<String, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			// The result is applied only while the dialog from onPreExecute is still showing.
			if (progress.isShowing()) {

				progress.dismiss();
				// wasMyOwnNumber still false means the 30-second wait ended with no confirmation;
				// state is reset and the user is offered skip or retry.
				if (!wasMyOwnNumber) {
					wasMyOwnNumber = false;
					NUMBER_VERFIED = false;
					workDone = false;
					globe.mobile = "";
					alert("Oops! Your mobile number could not be registered. You may re-try registering the mobile number or "
							+ "may skip the registration process. Although skipping this may cause some features of this app to be unavailable.");
				} else {
					wasMyOwnNumber = false;
					NUMBER_VERFIED = true;
					workDone = false;
					globe.mobile = phNo;

					// save logged in mobile number for automatic login in the next time
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("phno", phNo);
					editor.commit();

					Drawable drawable = getResources().getDrawable(
							R.drawable.verify);
					// setCompoundDrawables draws only a drawable whose bounds are set, so the tick
					// gets its intrinsic size first.
					drawable.setBounds(new Rect(0, 0, drawable
							.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
					contact.setCompoundDrawables(null, null, drawable, null);
					nextActivity();
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				// The GCM wait here runs on the background thread, up to 15 seconds before the SMS
				// is sent.
				if (globe.gcmId.length() == 0) {
					gcm = new GCMRegistration(Verification.this);
					try {
						Thread.sleep(15000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				SmsManager sms = SmsManager.getDefault();
				// The session id is texted to the entered number, with no sent or delivery
				// intents; timeout then blocks this background thread for up to 30 seconds.
				sms.sendTextMessage(phNo, null, msg, null, null);
				timeout();

			} catch (Exception ex) {
				Log.v("Exception :", "" + ex);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {

			// onPostExecute checks this dialog, so it must exist before doInBackground finishes.
			progress = ProgressDialog.show(Verification.this, "",
					"Checking Mobile Number...");
			progress.setIndeterminate(true);
			progress.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT); // To customize the width and
												// height;

			super.onPreExecute();
		}

	}

	private void showMessage(String message) {
		Toast toast = Toast.makeText(getApplicationContext(), message,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private boolean timeout() {
		int waited = 0;

		// Each pass adds 100 ms; a confirmation sets waited to the limit, so one seen at 4.2
		// seconds ends the loop after 42 passes.
		do {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			waited += 100;

			if (phoneNumberConfirmationReceived()) {
				waited = SMS_ROUNDTRIP_TIMOUT;
				workDone = true;
			}

		} while (waited < SMS_ROUNDTRIP_TIMOUT);

		return workDone;
	}

	private boolean phoneNumberConfirmationReceived() {
		// Once wasMyOwnNumber is true, workDone stays true, which ends the polling loop.
		if (wasMyOwnNumber) {
			workDone = true;
		}

		return workDone;
	}

	private void alert(String msg) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				Verification.this);
		// Setting Dialog Message
		alertDialogBuilder.setMessage(msg).setTitle("UP BUS")
				.setCancelable(false)
				.setPositiveButton("Skip Registration", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Registration is skipped or retried before the dialog is dismissed.
						skipRegistration();
						dialog.dismiss();
					}
				}).setNegativeButton("Re-try Registration", new AlertDialog.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Retrying runs register again, which repeats the licence fetch and the
						// SMS check.
						register();	
						dialog.dismiss();
					}
				});

		alertDialog = alertDialogBuilder.create();
		// Showing Alert Message
		alertDialog.show();

	}

	/**
	 * Used only to run getLicenceId from onPostExecute on the UI thread after checkAppLaunch
	 * returns.
	 */
	private class EnableNetwork extends AsyncTask<Void,Void,Void>
	{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();								
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// retrieve LicenceId for the 1st time
			getLicenceId();
			super.onPostExecute(result);
		}
		
	}
	
}
