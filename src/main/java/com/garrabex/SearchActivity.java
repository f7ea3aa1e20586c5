/*
 * Fetches the bus services for the route, bus type and date held in globe, lists them, lets the
 * user re-sort them and opens BookActivity for the chosen one. loadList clears
 * globe.getAllServicesList and sends a SOAP request on a background task, which parses the reply
 * and calls Add2Hash to turn that list into display maps. onPostExecute then binds the maps to the
 * ListView through the from/to arrays, or closes the screen through an alert when there are none.
 * The sort buttons reorder the same shared list and rebuild the maps, so a row position always
 * indexes globe.getAllServicesList.
 */
package com.garrabex;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrabex.adapter.ListViewAdapter;
import com.garrabex.adapter.ListViewSimpleAdapter;
import com.garrabex.model.BusSearchListModel;
import com.garrabex.sorting.PriceSorting;
import com.garrabex.sorting.RowChainedComparator;
import com.garrabex.sorting.TimeSorting;
import com.garrabex.trimaxservice.CallGetAllServices;
import com.garrabex.trimaxservice.XmlParseGetAllServices;
import com.garrabex.util.globe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	List<BusSearchListModel> rowItems;
	BusSearchListModel row;
	ListView mylistview;
	AlertDialog alertDialog;
	Button btnTime, btnPrice, dat;
	Dialog listDialog;
	CallGetAllServices service;
	ListViewSimpleAdapter simpleadapter;
	List<BusSearchListModel> tempList;
	LinearLayout progress;
	ArrayList<HashMap<String, String>> menuItems;
	
	final String METHOD_NAME = "getAssetList";
	final String SOAP_ACTION = globe.NAMESPACE + METHOD_NAME;
	String pageno = "1", pagesyz = "10";
	int pg = 1;
	int previousTotal;
	AsyncTask<Void, Void, Void> task;
	String data;
	Context ctx;
	String assetid;
	String assetname;
	String[] Info;
	String[] Rupee;
	String[] Time;
	String assetGroupName, assetGroupId;
	Spinner spinasset;
	String[][] aasetlist;
	TextView txtdate;
	String[][] assetGroupList;
	Spinner spinassetgroup;
	ListViewAdapter adapter;
	ProgressBar progressBar;

	/**
	 * from and to are paired by index: the map value under from[i] is shown in the view to[i], so
	 * "Fare" lands in R.id.txtFare; both arrays must keep the same length and order.
	 */
	String[] from = new String[] { "DepartTime", "TravelTime", "BusType",
			"Fare", "Route", "Distance" };
	int[] to = new int[] { R.id.txtArivalTime, R.id.txtDuration,
			R.id.txtBusType, R.id.txtFare, R.id.txtRoute, R.id.tvDistance };
	String busInfoList[][] = null;

	public SearchActivity() {

	}

	/**
	 * Clears menuItems, then builds one display map per entry of globe.getAllServicesList, keyed
	 * by the names in "from", so the rows follow that list's order. Any exception ends the loop
	 * silently, leaving only the rows added so far.
	 */
	public void Add2Hash() {
		menuItems.clear();
		try {
			for (int j = 0; j < globe.getAllServicesList.size(); j++) {
				HashMap<String, String> map = new HashMap<String, String>();
				BusSearchListModel model = globe.getAllServicesList.get(j);

				// Each time is cut at its last colon, so "06:30:00" and "09:15:00" give "06:30 -
				// 09:15"; a time with no colon makes lastIndexOf return -1, substring throws, and
				// the catch ends the loop.
				map.put(
						"DepartTime",
						model.getDepartTime().substring(0,
								model.getDepartTime().lastIndexOf(":"))
								+ " - "
								+ model.getArrivalTime().substring(
										0,
										model.getArrivalTime().lastIndexOf(
												":")));
				map.put("TravelTime", model.getTravelTime());
				map.put("BusType", model.getBusType());
				// A distance of "120" is shown as "120 Kms", and a fare of "250" as "Rs.250/-".
				map.put("Distance", model.getDistance() + " Kms");
				map.put("Fare", "Rs." + model.getFare() + "/-");
				map.put("Route", model.getRoute());
				menuItems.add(map);
			}
		} catch (Exception ex) {
		}
	}

	private String setRoute(BusSearchListModel model) {
		String route[] = model.getRoute().split("-");

		if (model.getSource().equalsIgnoreCase("y"))
			route[0] = route[0].trim();

		if (model.getDestination().equalsIgnoreCase("y"))
			route[1] = route[1].trim();

		return route[0] + " - " + route[1];
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainlist);
		Init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void Init() {

		progress = (LinearLayout) findViewById(R.id.progressLayout);
		service = new CallGetAllServices();
		menuItems = new ArrayList<HashMap<String, String>>();
		tempList = new ArrayList<BusSearchListModel>();
		// The sort buttons reorder the list that Add2Hash shows and onItemClick reads.
		rowItems = globe.getAllServicesList;

		mylistview = (ListView) findViewById(R.id.list);
		// loadList only starts the background fetch, so the rest of Init runs at once and the list
		// stays empty until onPostExecute sets an adapter.
		loadList();

		// The header shows the device's current date as dd/MM/yyyy, not globe.dateofjourney.
		String formats = "dd/MM/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(formats, Locale.US);
		String dt = sdf.format(new Date());
		TextView txt = (TextView) findViewById(R.id.txtdate1);
		txt.setText(dt);

		mylistview
				.setOnItemClickListener(SearchActivity.this);

		btnTime = (Button) findViewById(R.id.btntime);
		btnPrice = (Button) findViewById(R.id.btnPrice);

		btnPrice.setOnClickListener(this);
		btnTime.setOnClickListener(this);
	}

	private void loadList() {
		// Clearing first keeps services from an earlier search out of the list that Add2Hash and
		// onItemClick read.
		globe.getAllServicesList.clear();

		// The route codes, bus type and journey date from globe are concatenated into the
		// getAllServices request body.
		final String param = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ser=\"http://service.transit.example/\">"
				+ "  <soapenv:Header/> "
				+ "<soapenv:Body> "
				+ " <ser:getAllServices> "
				+ "  <AllServicesRequest> "
				+ "    <authentication> "
				+ "  <userName>SERVICE_USERNAME</userName> "
				+ "   <password>SERVICE_PASSWORD</password> "
				+ "  <userType>1</userType> "
				+ "   </authentication> "
				+ "          <fromstopcode>" + globe.busCodeFrom
				+ "</fromstopcode>     " + " <tillstopcode>"
				+ globe.busCodeTo + "</tillstopcode>"
				+ " <bustypecd>" + globe.busType + "</bustypecd>"
				+ " <dateofjourney>" + globe.dateofjourney + "</dateofjourney>"
				+ " </AllServicesRequest> " + " </ser:getAllServices> "
				+ " </soapenv:Body>" + "</soapenv:Envelope>";

		task = new AsyncTask<Void, Void, Void>() {
			// failed tells a thrown send or parse error apart from a reply that simply has no
			// services; onPostExecute picks the alert text from it.
			boolean failed;

			protected void onPreExecute() {
				progress.setVisibility(View.VISIBLE);
			};

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// The request, parsing and Add2Hash all run off the UI thread; an exception in
					// any of them sets failed and leaves menuItems holding whatever rows were
					// built.
					String data = service.sendSoapRequest(getApplicationContext(), param);
					XmlParseGetAllServices xml = new XmlParseGetAllServices(
							data);
					xml.parse();
					Add2Hash();
				} catch (Exception ex) {
					failed = true;
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				progress.setVisibility(View.GONE);
				// The alert's OK button closes this screen, so an empty result or a failed request
				// returns the user to the previous one.
				if (menuItems.isEmpty()) {
					alert(failed ? globe.networkMsg : ":-( Sorry ! No buses found for your search.");
				} else {
					simpleadapter = new ListViewSimpleAdapter(
							SearchActivity.this, menuItems,
							R.layout.list_row1, from, to);
					// A fresh adapter over menuItems with the list_row1 layout replaces any
					// earlier one.
					mylistview.setAdapter(simpleadapter);
					if (pg > 1)
						simpleadapter.notifyDataSetChanged();
				}
			};
		};
		task.execute((Void[]) null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// position indexes the shared list directly; this matches the shown row because
			// Add2Hash builds menuItems in that list's order and the sort buttons rebuild both
			// together.
			BusSearchListModel row = globe.getAllServicesList.get(position);
			globe.route = row.getRoute();
			globe.DepartureTime = row.getDepartTime().substring(0,
					row.getDepartTime().lastIndexOf(":"));
			globe.ArrivalTime = row.getArrivalTime().substring(0,
					row.getArrivalTime().lastIndexOf(":"));
			globe.busServiceNo = row.getServiceNo();
			globe.busTypeName = row.getBusType();
			globe.busFare = row.getFare();

			// The chosen service reaches BookActivity through the globe fields just set, not
			// through intent extras.
			Intent myActivity = new Intent(view.getContext(), BookActivity.class);
			Bundle bndlanimation = ActivityOptions.makeCustomAnimation(
					view.getContext(), R.layout.animation,
					R.layout.animation1xml).toBundle();
			startActivity(myActivity, bndlanimation);

		} catch (Exception ex) {
			// Any failure, such as a time without a colon, is logged and the user stays on this
			// screen.
			Log.e("", "Error");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btntime:
			// rowItems is the same list object as globe.getAllServicesList, so the sort reorders
			// it in place for both Add2Hash and onItemClick.
			Collections.sort(rowItems, new RowChainedComparator(
					new TimeSorting()));
			break;

		case R.id.btnPrice:
			Collections.sort(rowItems, new RowChainedComparator(
					new PriceSorting()));
			break;
		}

		// Any other view id skips the sort and just rebuilds the rows in their current order.
		Add2Hash();

		simpleadapter = new ListViewSimpleAdapter(SearchActivity.this,
				menuItems, R.layout.list_row1, from, to);
		mylistview.setAdapter(simpleadapter);
		simpleadapter.notifyDataSetChanged();
	}
	
	private void alert(String msg) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				SearchActivity.this);
		// Setting Dialog Title
		alertDialogBuilder.setTitle("UP - BUS");
		// Setting Dialog Message
		alertDialogBuilder.setMessage(msg).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Dismissing the dialog and finishing together take the user back after an
						// empty or failed search.
						dialog.dismiss();						
						SearchActivity.this.finish();
					}
				});

		alertDialog = alertDialogBuilder.create();
		// Showing Alert Message
		alertDialog.show();

	}
}
