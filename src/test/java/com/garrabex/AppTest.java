/*
 * Each test gets fresh state here because globe's fields are static and networkDown changes a
 * system property. The helpers run the main looper while background threads work, fix a GPS
 * location, fill the registration preferences, or read the newest alert.
 */
package com.garrabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.garrabex.data.ServerDataHelper;
import com.garrabex.util.globe;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** Starts the stand-in servers and resets what globe keeps between tests of one sandbox. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Read once when the class loads, before any test can set it to 1.
	 */
	static final String PORT = System.getProperty("http.proxyPort");
	protected StandInServer server;
	protected Context context;

	@Before
	public void startServers() throws Exception {
		// Puts the port back, undoing a networkDown from an earlier test.
		System.setProperty("http.proxyPort", PORT);
		server = StandInServer.start();
		context = RuntimeEnvironment.getApplication();
		globe.busNo = "";
		globe.licenceId = "";
		globe.imgUrl = "";
		globe.videoURL = "";
		globe.busList.clear();
	}

	/** Runs the main looper until done holds, while background work goes on. */
	protected static void waitFor(String what, Callable<Boolean> done) throws Exception {
		// Allows 45 seconds in total, idling the looper every 20 ms so posted callbacks run
		// between checks.
		long end = System.currentTimeMillis() + 45000;
		// Idled once before the first check, so work already posted is counted.
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.call()) {
			if (System.currentTimeMillis() > end)
				fail("Timed out waiting for " + what);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** What registration stores: a licence id the service issued, the phone number, a GCM id. */
	protected void registered() {
		context.getSharedPreferences("Verification", Context.MODE_PRIVATE).edit()
				.putString("LicenceId", new ServerDataHelper(context).getlicenceId())
				.putString("phno", "9876543210").putString("regId", "test-gcm-id").commit();
	}

	/** As with the network down: the app's requests go to a port that nothing listens on. */
	protected static void networkDown() {
		System.setProperty("http.proxyPort", "1");
	}

	/** Whether the main looper holds a task due later than delay from now, such as a poll. */
	protected static boolean scheduledAfter(Duration delay) {
		// For a 1 s delay, a poll due 30 s ahead gives true.
		return shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
				> SystemClock.uptimeMillis() + delay.toMillis();
	}

	protected void deviceAt(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// Stamped with the current time, so the fix is current.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	protected static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Gives an empty string when no alert has been shown.
		return alert == null ? "" : shadowOf(alert).getMessage().toString();
	}
}
