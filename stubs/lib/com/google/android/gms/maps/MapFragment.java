/*
 * Stand-in for Google Maps' MapFragment (com.google.android.gms.maps): renders no map. Its view
 * shows, as plain text, the map type, the camera's target and each marker's title and position.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MapFragment extends Fragment {

	final GoogleMap map = new GoogleMap(this);
	TextView view;

	public GoogleMap getMap() {
		// Never null here; the library gives null until its view exists.
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = new TextView(getActivity());
		show();
		return view;
	}

	void show() {
		if (view != null)
			view.setText(map.describe());
	}
}
