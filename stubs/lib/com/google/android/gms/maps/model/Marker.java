/*
 * Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): a marker placed on a map.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

	final MarkerOptions options;
	final Runnable changed;
	final List<Marker> onMap;

	public Marker(MarkerOptions options, Runnable changed, List<Marker> onMap) {
		this.options = options;
		this.changed = changed;
		this.onMap = onMap;
	}

	public void remove() {
		onMap.remove(this);
		changed.run();
	}

	public LatLng getPosition() {
		// Fixed here: nothing ever moves a marker, drags included.
		return options.position;
	}

	@Override
	public String toString() {
		return options.title + " at " + options.position;
	}
}
