/*
 * Reports whether the device has an active, connected network, asking ConnectivityManager afresh
 * on each call.
 */
package com.garrabex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network to reach the servers with.
 */
public class connections {

	Context context;

	public connections(Context context) {
		this.context = context;
	}

	public boolean hasConnection() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return network != null && network.isConnected();
	}
}
