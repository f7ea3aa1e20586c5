/*
 * Construction starts a background thread that registers with GCM, stores the returned id, then
 * posts it to the app server. The constructor returns at once, and no result comes back to the
 * caller. The preferences are named after the caller's class, so a call from Verification writes
 * into the same "Verification" preferences that AppTest.registered fills.
 */
package com.garrabex.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.garrabex.util.globe;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Registers with GCM in the background, keeps the id as globe.gcmId and under "regId" in the
 * caller's preferences (named after its class), and shares it with the app server.
 */
public class GCMRegistration {

	public GCMRegistration(final Activity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences(activity
				.getClass().getSimpleName(), Context.MODE_PRIVATE);
		// register blocks on the network, hence the separate thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					String regId = GoogleCloudMessaging.getInstance(activity)
							.register(Config.GOOGLE_PROJECT_ID);
					globe.gcmId = regId;
					// The id is stored before it is shared, so a failed post is only logged and
					// the stored id stays.
					prefs.edit().putString("regId", regId).commit();
					shareRegIdWithAppServer(regId);
				} catch (IOException e) {
					Log.e("GCM", "Registration failed: " + e.getMessage());
				}
			}
		}).start();
	}

	private static void shareRegIdWithAppServer(String regId) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(
				Config.APP_SERVER_URL).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8"));
		out.close();
		// Reading the status makes the request complete; the code is only logged.
		Log.d("GCM", "App server answered " + connection.getResponseCode());
		connection.disconnect();
	}
}
