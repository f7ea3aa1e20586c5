/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps): keeps the map type, the camera
 * and the markers, and shows them in its MapFragment's text.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	final MapFragment fragment;
	final List<Marker> markers = new ArrayList<Marker>();
	int mapType = MAP_TYPE_NORMAL;
	LatLng cameraTarget;
	OnMarkerDragListener dragListener;

	GoogleMap(MapFragment fragment) {
		this.fragment = fragment;
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public void setMapType(int type) {
		mapType = type;
		fragment.show();
	}

	public void animateCamera(CameraUpdate update) {
		cameraTarget = update.position.target;
		fragment.show();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, new Runnable() {
			public void run() {
				fragment.show();
			}
		}, markers);
		markers.add(marker);
		fragment.show();
		return marker;
	}

	public void clear() {
		markers.clear();
		fragment.show();
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		// Stored only; no drag is simulated, so its callbacks never fire here.
		dragListener = listener;
	}

	String describe() {
		StringBuilder text = new StringBuilder("Map: ")
				.append(mapType == MAP_TYPE_SATELLITE ? "satellite" : "normal");
		if (cameraTarget != null)
			text.append("\nCamera at ").append(cameraTarget);
		for (Marker marker : markers)
			text.append('\n').append(marker);
		return text.toString();
	}
}
