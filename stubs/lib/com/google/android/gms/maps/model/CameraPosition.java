/*
 * Stand-in for Google Maps' CameraPosition (com.google.android.gms.maps.model) and its Builder. A
 * map that renders nothing keeps only the target; zoom, tilt and bearing are taken and dropped.
 */
package com.google.android.gms.maps.model;

public class CameraPosition {

	public final LatLng target;

	CameraPosition(LatLng target) {
		this.target = target;
	}

	public static class Builder {
		LatLng target;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			return this;
		}

		public Builder tilt(float tilt) {
			return this;
		}

		public Builder bearing(float bearing) {
			return this;
		}

		public CameraPosition build() {
			// A missing target stays null here; the library refuses a null target.
			return new CameraPosition(target);
		}
	}
}
