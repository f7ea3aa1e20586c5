/*
 * Fills the home screen's stop and bus-type pickers from the local database. On Search it copies
 * the chosen stops, the type code and the date into globe for SearchActivity to read, then starts
 * that screen; the other buttons only open their screens. The order of filling matters:
 * globe.bustype is built in the same order as the type spinner's names, so a spinner position
 * indexes straight into it.
 */
package com.garrabex.busmain;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.garrabex.DataHandler;
import com.garrabex.R;
import com.garrabex.SearchActivity;
import com.garrabex.TitleActivity;
import com.garrabex.Verification;
import com.garrabex.data.DataBaseHelper;
import com.garrabex.locate.LocateActivity;
import com.garrabex.model.BusStopList;
import com.garrabex.model.BusTypeModel;
import com.garrabex.ratebus.RateBusActivity;
import com.garrabex.util.globe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Home screen: plans a trip between two stops of the local database, and opens the other
 * services.
 */
public class MainActivity extends TitleActivity implements View.OnClickListener {

	Spinner spinFrom, spinTo, spinBusType;
	EditText etDate;
	DataBaseHelper db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// The helper and the views must exist before initPickers, which queries the one and fills
		// the other.
		db = new DataBaseHelper(getApplicationContext());
		spinFrom = (Spinner) findViewById(R.id.spinFrom);
		spinTo = (Spinner) findViewById(R.id.spinTo);
		spinBusType = (Spinner) findViewById(R.id.spinBusType);
		etDate = (EditText) findViewById(R.id.etDate);
		initPickers();
		int[] buttons = { R.id.btnSearch, R.id.btnLocate, R.id.btnRateBus,
				R.id.btnRegister, R.id.btnUpdateData };
		for (int id : buttons)
			findViewById(id).setOnClickListener(this);
	}

	private void initPickers() {
		// Clearing first keeps a reopened home screen from listing each stop twice, since globe's
		// lists outlive the activity.
		globe.busstopList.clear();
		Cursor stops = db.getBusStop();
		while (stops.moveToNext()) {
			globe.busstopList.add(new BusStopList(
					stops.getString(stops.getColumnIndex("busStopCode")),
					stops.getString(stops.getColumnIndex("busStopName")),
					stops.getString(stops.getColumnIndex("districtName")),
					stops.getString(stops.getColumnIndex("stateName"))));
		}
		stops.close();
		// Both pickers share one list, so from and to offer the same stops, and
		// BusStopList.toString gives the name shown.
		spinFrom.setAdapter(new ArrayAdapter<BusStopList>(this,
				android.R.layout.simple_spinner_item, globe.busstopList));
		spinTo.setAdapter(new ArrayAdapter<BusStopList>(this,
				android.R.layout.simple_spinner_item, globe.busstopList));

		globe.bustype.clear();
		// Names go to the spinner and models go to globe.bustype row by row in the same order,
		// keeping spinner position i equal to entry i.
		ArrayList<String> typeNames = new ArrayList<String>();
		Cursor types = db.getBusType();
		while (types.moveToNext()) {
			BusTypeModel type = new BusTypeModel(
					types.getString(types.getColumnIndex("bus_type_code")),
					types.getString(types.getColumnIndex("bus_type_name")));
			globe.bustype.add(type);
			typeNames.add(type.getBusTypeName());
		}
		types.close();
		spinBusType.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, typeNames));

		// The journey date starts at today and can be edited.
		etDate.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US)
				.format(new Date()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			BusStopList from = (BusStopList) spinFrom.getSelectedItem();
			BusStopList to = (BusStopList) spinTo.getSelectedItem();
			globe.busCodeFrom = from.getBusStopCode();
			globe.fromStop = from.getBusStopName();
			globe.busCodeTo = to.getBusStopCode();
			globe.toStop = to.getBusStopName();
			// Relies on that shared order: picking position 0 reads the code of the first type
			// row, not its name.
			globe.busType = globe.bustype.get(
					spinBusType.getSelectedItemPosition()).getBusTypeCode();
			// The date is sent as the text stands, with no check of its format.
			globe.dateofjourney = etDate.getText().toString();
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.btnLocate:
			startActivity(new Intent(this, LocateActivity.class));
			break;
		case R.id.btnRateBus:
			startActivity(new Intent(this, RateBusActivity.class));
			break;
		case R.id.btnRegister:
			startActivity(new Intent(this, Verification.class));
			break;
		case R.id.btnUpdateData:
			startActivity(new Intent(this, DataHandler.class));
			break;
		}
	}
}
