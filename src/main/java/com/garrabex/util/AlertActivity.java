/*
 * Shows a dialog with the current bus details taken from the static fields of globe: start,
 * destination, distance from the user and bus number. Each showdialog call inflates the infowindow
 * layout into a new dialog, fills its four text views and shows it. The context passed to the
 * constructor both hosts the dialog and starts BookActivity from its button. The nested AsyncTask
 * shows a progress dialog the user cannot close, and dismisses it once its background step
 * returns.
 */
package com.garrabex.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrabex.BookActivity;
import com.garrabex.R;

public class AlertActivity {

	String assetGroupId;
	String[][] assetGroupList;
	String assetGroupName;
	String assetid;
	String assetname;
	Spinner spinassetgroup;
	Spinner spinasset;
	Context ctx;
	String data;

	final String METHOD_NAME = "getAssetList";
	/**
	 * Namespace and method name are joined with no separator, so the namespace has to end with its
	 * own slash.
	 */
	final String SOAP_ACTION = globe.NAMESPACE + METHOD_NAME;
	Dialog listDialog;
	private class loadMoreListView extends AsyncTask<Void, Void, Void> {

		private ProgressDialog pDialog;

		// Show Progress bar before loading process starts
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(ctx);
			pDialog.setMessage("Loading..");
			pDialog.setIndeterminate(true);
			// Not cancelable, so it stays on screen until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();

		}

		// Called when all Asynctask finish loading data
		@Override
		protected void onPostExecute(Void result) {

			// After loading the more data, dismiss Progress bar
			pDialog.dismiss();

		}

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

	}

	public AlertActivity(Context c) {

		this.ctx = c;
	}
	String[][] aasetlist;
	String[] item = {"Lucknow, Uttar Pradesh", "Delhi", "Vanaras, Uttar Pradesh", "Kanpur, Uttar Pradesh",
			"Bhopal, Madhya Pradesh", "Mumbai, Maharashtra", "Ahamdabad, Gujrat", "Haidrabad, Andhra Pradesh",
			"Banglore, Tamilnadu", "Ranchi, Jharkhand", "Dehradun, Uttrakhand", "Jhnasi, Uttar Pradesh"};


	public void showdialog() {

		// custom dialog
		this.listDialog = new Dialog(this.ctx);
		this.listDialog.setTitle("Bus Info");
		LayoutInflater inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.infowindow, null, false);
		TextView txtFrom=(TextView) v.findViewById(R.id.tvFrom);
		TextView txtTo=(TextView) v.findViewById(R.id.tvTo);
		TextView txtDistance=(TextView) v.findViewById(R.id.tvDistance);
		TextView txtBusNo=(TextView) v.findViewById(R.id.tvBusNo);
		
		// Values are read from globe at the moment of the call; they default to empty strings, so
		// an unset field shows as "From : " rather than "From : null".
		txtFrom.setText("From : "+ globe.busFrom);
		txtTo.setText("To : "+ globe.busTo);
		txtDistance.setText("Distance From You: "+globe.distance);
		txtBusNo.setText("Bus Number : "+ globe.busNo);
		this.listDialog.setContentView(v);
		this.listDialog.setCancelable(true);
		this.listDialog.setCanceledOnTouchOutside(true);
		// dialog ends
		Button btn = (Button) this.listDialog.findViewById(R.id.btnbookinfo);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), BookActivity.class);
				ctx.startActivity(i);
				listDialog.cancel();

			}
		});
		// While GONE the button cannot be tapped, so the listener above only runs if the button is
		// made visible again.
		btn.setVisibility(View.GONE);
		// Any exception from show is dropped, so the method returns normally whether or not the
		// dialog appeared.
		try {
			this.listDialog.show();
		} catch (Exception e) {
		}

	}

}
