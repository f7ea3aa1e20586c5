/*
 * Runs the bus feedback screen, where the user enters a bus number, a name and a grievance, and
 * can attach a photo and a video taken in other activities. Media paths travel through the shared
 * globe fields, and onResume reads them to show previews. Pressing submit starts a background
 * lookup of the bus number in the local DataBaseHelper. Only when that lookup finds a match does
 * proceed save the feedback through ServerDataHelper and then upload the image and the video with
 * AsynUploadFile, one after the other. setRating wires the views and reads the stored identity
 * values before any submit can happen.
 */
package com.garrabex.ratebus;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.garrabex.R;
import com.garrabex.camera.CameraSampleActivity;
import com.garrabex.camera.TakeVideo;
import com.garrabex.data.DataBaseHelper;
import com.garrabex.data.ServerDataHelper;
import com.garrabex.util.AsynUploadFile;
import com.garrabex.util.globe;

import java.util.concurrent.ExecutionException;

public class RateBusActivity extends Activity {
	EditText etBusNumber, etName, etGrievance;
	String mobile, licId, gcmId;
	DataBaseHelper db;
	ServerDataHelper server;
	boolean isValidBusNumber = false;
	/**
	 * Match count from the latest verifyVehicleNo call; the background task writes it and
	 * onPostExecute reads it to choose between proceeding and rejecting.
	 */
	int count;
	ImageView img;
	VideoView video;
	Bitmap bitmap;
	Button btnPhoto, btnVideo, btnSubmit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ratebus);
		setRating();
	}
	@Override
	protected void onResume() {
		// The camera and video activities return here, so running the preview on each resume shows
		// a fresh capture and switches the button labels between "Add" and "Replace".
		imagePreview();
		super.onResume();
	}
	private void setRating() {
		this.db = new DataBaseHelper(getApplicationContext());
		this.server = new ServerDataHelper(getApplicationContext());
		this.etBusNumber = (EditText) findViewById(R.id.editText);
		this.etName = (EditText) findViewById(R.id.etName);
		this.etGrievance = (EditText) findViewById(R.id.etGrievance);
		this.img=(ImageView)findViewById(R.id.imgPreview);
		this.video=(VideoView)findViewById(R.id.videoPreview);
		this.btnPhoto=(Button)findViewById(R.id.btnPhoto);
		this.btnVideo=(Button)findViewById(R.id.btnVideo);
		this.btnSubmit=(Button)findViewById(R.id.btnSubmit);
		
		this.btnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myActivity = new Intent(getApplicationContext(), CameraSampleActivity.class);
				Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), 
						R.layout.animation, R.layout.animation1xml).toBundle();
			startActivity(myActivity, bndlanimation);
			}
		});
		
		this.btnVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myActivity = new Intent(getApplicationContext(), TakeVideo.class);
				Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), 
				R.layout.animation, R.layout.animation1xml).toBundle();
			startActivity(myActivity, bndlanimation);
			
			}
		});

		// Loads mobile, licId and gcmId before the submit listener exists, so proceed always sends
		// values that have been read from preferences.
		initParam();

		this.btnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only an empty field is rejected here; a field holding only spaces passes and is
				// trimmed to an empty string in the lookup.
				if (etBusNumber.getText().toString().isEmpty()) {
					globe.alert("Enter bus number.", RateBusActivity.this);
					return;
				}
				else
					checkBusNumber();
			}
		});

	}	
	private void proceed() {
		// A null or empty id counts as a failed save: the network alert is shown, nothing is
		// uploaded and the activity stays open.
		String Id = this.server.SaveFeedback(this.etBusNumber.getText().toString(), this.licId, this.gcmId, this.mobile, this.etName.getText().toString(), this.etGrievance.getText().toString());
		if (!TextUtils.isEmpty(Id)) {
			// With id "57" and imgName "a.jpg" this gives the server path 57\images\a.jpg.
			globe.serverPath = Id + "\\images\\" + globe.imgName;
			AsynUploadFile upload = new AsynUploadFile(this);
			try {
				// get waits for the upload task to finish and returns its response code as text;
				// only 200 goes on to the video upload.
				String code = upload.execute().get();
				if (Integer.parseInt(code) == 200) {
					Log.d("", "Image uploaded");
					// The video upload reuses the same globals: serverPath moves to the videos
					// folder and imgUrl temporarily holds the video path. The image path is kept
					// in a local so it can be restored if the video upload does not return 200.
					globe.serverPath = Id + "\\videos\\" + globe.vidName;
					String image = globe.imgUrl;
					globe.imgUrl = globe.videoURL;
					AsynUploadFile videoUpload = new AsynUploadFile(this);
					String videoCode = videoUpload.execute().get();
					if (Integer.parseInt(videoCode) == 200) {
						Log.d("", "Video uploaded");
						// Both paths are cleared only after both uploads return 200, so the next
						// visit to this screen starts with no attached media.
						globe.imgUrl = "";
						globe.videoURL = "";
					} else
						globe.imgUrl = image;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			// The thank-you toast and finish run on every path where the server returned an id,
			// whatever the upload codes were.
			Toast.makeText(getApplicationContext(), "Thanks for your feedback ! :)", Toast.LENGTH_LONG).show();
			finish();
		} else {
			globe.alert(globe.networkMsg, this);
		}
	}
	
	public void checkBusNumber() {
		new AsyncTask<Void, Void, Void>() {
			private ProgressDialog pDialog;

			protected void onPreExecute() {
				pDialog = new ProgressDialog(RateBusActivity.this);
				pDialog.setMessage("Please wait...");
				pDialog.setIndeterminate(true);
				pDialog.setCancelable(false);
				pDialog.show();
			}
			
			@Override
			protected Void doInBackground(Void... arg0) {
				// Input " ka01ab " is looked up as "KA01AB". The result goes into the count field
				// because this task returns nothing.
				count = db.verifyVehicleNo(etBusNumber.getText().toString().trim().toUpperCase());
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				try {
					// The dialog is dismissed before the branch, so it closes whether the number
					// matches or not.
					if (pDialog != null)
						pDialog.dismiss();

					if (count > 0) {
						isValidBusNumber = true;
						Drawable verify = getResources().getDrawable(R.drawable.verify);
						verify.setBounds(new Rect(0, 0, verify.getIntrinsicWidth(), verify.getIntrinsicHeight()));
						etBusNumber.setCompoundDrawables(null, null, verify, null);
						// proceed runs on the UI thread after a successful match. Any exception it
						// throws is swallowed by the catch below, after the verify icon has been
						// set.
						proceed();
					} else {
						isValidBusNumber = false;
						etBusNumber.setText("");
						globe.alert("Sorry! This is an invalid bus number, Kindly check and enter again.", RateBusActivity.this);
					}
				} catch (Exception ex) {
				}
			}
		}.execute((Void[]) null);
	}
	
	private void imagePreview() {
		try {
			bitmap = null;
			if(!(globe.imgUrl.isEmpty())){
				BitmapFactory.Options options=new BitmapFactory.Options();
				// A sample size of 8 decodes at one eighth of each dimension, so a 4000x3000 photo
				// loads as 500x375 before it is scaled to 100x70.
				options.inSampleSize = 8;
				final Bitmap bm = BitmapFactory.decodeFile(globe.imgUrl, options);
				 img.setVisibility(View.VISIBLE);
				 // If the file can't be decoded, bm is null and createScaledBitmap throws. The
				 // catch logs the error, and the video preview and button labels below are then
				 // skipped too.
				 img.setImageBitmap(Bitmap.createScaledBitmap(bm, 100, 70, false));
				 btnPhoto.setText("Replace Photo");
			}
			else
				btnPhoto.setText("Add Photo");
			if(!(globe.videoURL.isEmpty())){
			// The video view gets a fresh MediaController on each resume and is only made visible
			// when a video path is set.
			video.setVideoURI(Uri.parse(globe.videoURL));
			MediaController mediaController = new MediaController(this);
			video.setMediaController(mediaController);
			video.requestFocus();
			video.setVisibility(View.VISIBLE);
			btnVideo.setText("Replace Video");
			}
			else
				btnVideo.setText("Add Video");
		} catch (Exception e) {
			Log.e("Error in preview", String.valueOf(e.getMessage()));
		}
	}
	private void initParam() {
		try {
			SharedPreferences prefs = getSharedPreferences("Verification", MODE_PRIVATE);
			// Any missing key falls back to "0", so the feedback call always gets a non-null
			// value.
			this.mobile = prefs.getString("phno", "0");
			this.licId = prefs.getString("LicenceId", "0");
			this.gcmId = prefs.getString("regId", "0");
		} catch (Exception e) {
			Log.e("Error :", "Error initializing.");
		}
	}
}
