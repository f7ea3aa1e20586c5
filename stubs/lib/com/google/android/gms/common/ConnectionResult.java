/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common): why a client
 * could not connect. The LocationClient stand-in always connects, so nothing here has a resolution.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

	final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean hasResolution() {
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
		// Always throws here; Play services instead starts any resolution intent present.
		throw new IntentSender.SendIntentException("No resolution");
	}

	public int getErrorCode() {
		return errorCode;
	}
}
