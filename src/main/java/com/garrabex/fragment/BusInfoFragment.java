/*
 * Shows one bus trip's route, departure and arrival times, bus type and fare. Once the layout is
 * inflated, five text views are filled from static fields of globe, so those fields must be set
 * before the fragment is created.
 */
package com.garrabex.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrabex.R;
import com.garrabex.util.globe;

public class BusInfoFragment extends Fragment {

	View view;

	public BusInfoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_bus_info, container, false);
		// Runs after inflate because initData looks the text views up in view.
		initData();
		return view;
	}
	
	private void initData(){
		//Assigning all the data fields to corresponding TextViews.
		TextView txtroute = (TextView)view.findViewById(R.id.textView);
		TextView txtDepartureTime = (TextView)view.findViewById(R.id.txtBusType);
		TextView txtArrivalTime = (TextView)view.findViewById(R.id.txtBookingUrl);
		TextView txtbusType = (TextView)view.findViewById(R.id.textView8);
		TextView txtbusFare = (TextView)view.findViewById(R.id.tvFare);
		
		//set text which is stored in globe file.
		txtroute.setText(globe.route);
		txtDepartureTime.setText(globe.DepartureTime);
		txtArrivalTime.setText(globe.ArrivalTime);
		txtbusType.setText(globe.busTypeName);
		// A fare of 450 is shown as "Rs.450/-".
		txtbusFare.setText("Rs."+globe.busFare+"/-");
	}

}
