/*
 * Shows a list dialog headed by today's date, and opens BookActivity when this object, acting as
 * an item listener, receives a tap. showdialog inflates the mainlist layout into a new dialog on
 * each call and writes the date as dd/MM/yyyy. onItemClick starts the booking screen and cancels
 * the dialog held in listDialog, so showdialog has to run first. date_time_picker writes the date
 * as dd-MM-yyyy into txtdate and makes dat open the custom picker.
 */
package com.garrabex.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrabex.BookActivity;
import com.garrabex.R;
import com.garrabex.model.RowItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ListAlert implements android.widget.AdapterView.OnItemClickListener {

	Spinner spinassetgroup;
	Spinner spinasset;
	String assetid;
	ListView mylistview;
	Context ctx;
	String[] Info;
	String[] Time;
	String[] Rupee;
	List<RowItem> rowItems;
	CustomDateTimePicker custom;
	String data;
	TextView txtdate;
	Button dat;
	String assetname;
	String[][] aasetlist;
	String[][] assetGroupList;
	String assetGroupId;
	String assetGroupName;

	final String METHOD_NAME = "getAssetList";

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

	public ListAlert(Context c) {

		this.ctx = c;
		// Init has an empty body, so construction only stores the context.
		Init();
	}

	private void Init() {

	}

	public void showdialog() {

		// custom dialog
		listDialog = new Dialog(ctx, R.style.mydialogstyle);
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.mainlist, null, false);
		listDialog.setContentView(v);
		listDialog.setCancelable(true);

		// Looked up on the dialog, so this has to follow setContentView.
		mylistview = (ListView) listDialog.findViewById(R.id.list);
		String formats = "dd/MM/yyyy";
		// Locale.US keeps the digits Western whatever the device language; day 5 of month 3 prints
		// as 05/03/ followed by the four-digit year.
		SimpleDateFormat sdf = new SimpleDateFormat(formats, java.util.Locale.US);

		// The current time is formatted in the device's default time zone.
		String dt = sdf.format(new Date());

		TextView txt = (TextView) listDialog.findViewById(R.id.txtdate1);

		txt.setText(dt);
		// Any exception from show is dropped, so the method returns normally whether or not the
		// dialog appeared.
		try {
			listDialog.show();
		} catch (Exception e) {

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent i = new Intent(view.getContext(), BookActivity.class);
		ctx.startActivity(i);
		// listDialog is set only by showdialog, so a click before any showdialog call throws
		// NullPointerException; after several calls only the latest dialog is cancelled.
		listDialog.cancel();
	}



	/**
	 * txtdate, custom and dat must all be assigned before this runs; the first null one throws
	 * NullPointerException.
	 */
	void date_time_picker() {
		// Uses dashes, unlike the slash format that showdialog writes.
		String formats = "dd-MM-yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(formats, java.util.Locale.US);

		String dt = sdf.format(new Date());
		txtdate.setText(dt);
		custom.set24HourFormat(false);
		custom.setDate(Calendar.getInstance());
		dat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				custom.showDialog();
			}
		});

	}
}
