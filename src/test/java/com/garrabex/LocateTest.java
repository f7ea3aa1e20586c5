/*
 * Robolectric tests of tracking a bus by code: a bus number is shared from LocateActivity, and the
 * code it yields is looked up in ActivityMap, whose map fragment shows its state as text. share
 * and locate drive each screen through its buttons, and map reads that text. The field screen
 * keeps the last ActivityMap's controller so a test can pause, stop and destroy that same screen.
 * The first test depends on its order: the tracking code is parsed out of the share chooser's text
 * and checked against the server's record before the same code is typed into the map screen.
 */
package com.garrabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import com.garrabex.locate.ActivityMap;
import com.garrabex.locate.LocateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LocateTest extends AppTest {

	/**
	 * Builds a fresh LocateActivity, types the number and presses Share. It then waits until
	 * either a chooser has started or the alert shows something other than an empty message or
	 * "Please wait" plus any three characters, which is what the regex "|Please wait..." matches.
	 */
	LocateActivity share(String busNumber) throws Exception {
		final LocateActivity activity = Robolectric.buildActivity(LocateActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.editText)).setText(busNumber);
		activity.findViewById(R.id.btnShare).performClick();
		waitFor("the check of the bus number",
				() -> shadowOf(activity).peekNextStartedActivity() != null
						|| !alertMessage().matches("|Please wait..."));
		return activity;
	}

	/**
	 * The cast to TextView works only because the MapFragment in use builds a TextView that
	 * describes the map.
	 */
	static TextView map(Activity activity) {
		return (TextView) activity.getFragmentManager().findFragmentById(R.id.mapfragment).getView();
	}

	/**
	 * Set by locate and kept so the first test can take that very screen through pause, stop and
	 * destroy at its end.
	 */
	ActivityController<ActivityMap> screen;

	ActivityMap locate(String code) {
		screen = Robolectric.buildActivity(ActivityMap.class).setup();
		ActivityMap activity = screen.get();
		// Idles the main looper after setup so callbacks posted while the screen was created run
		// before the code is typed; the lookup started by the click is left running.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) activity.findViewById(R.id.etTrackNo)).setText(code);
		activity.findViewById(R.id.btnLocate).performClick();
		return activity;
	}

	@Test
	public void sharesATrackingCodeThatLocatesTheBus() throws Exception {
		// The device is registered and placed at 26.85, 80.95 before sharing; the refusal test
		// shows that an unregistered share fails the licence check.
		registered();
		deviceAt(26.85, 80.95);
		LocateActivity activity = share("UP32AB1234");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// Keeps only the digits that follow "authorization code:" and two spaces; if the text has
		// no such shape, replaceAll returns it whole and the server lookup below fails.
		String code = text.replaceAll(".*authorization code:  (\\d+) .*", "$1");
		assertEquals("UP32AB1234", server.trackingCodes.get(code));

		// Locate on the share screen only starts ActivityMap, so the test builds that activity
		// itself through locate.
		activity.findViewById(R.id.btnLocate).performClick();
		assertEquals(ActivityMap.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		final ActivityMap map = locate(code);
		// The expected text follows LatLng's "lat/lng: (lat,lng)" format; the camera line that
		// follows shows the map was also moved to the bus.
		waitFor("the bus on the map", () -> map(map).getText().toString()
				.contains("16/12/2026 09:10:00 at lat/lng: (26.6112,80.6503)"));
		assertTrue(map(map).getText().toString().contains("Camera at lat/lng: (26.6112,80.6503)"));

		// One click on the switch must turn the map to satellite, which the description puts on
		// its first line.
		map.findViewById(R.id.mySwitch1).performClick();
		assertTrue(map(map).getText().toString().startsWith("Map: satellite"));

		// Locating again replaces the earlier refresh, and leaving stops it.
		map.findViewById(R.id.btnLocate).performClick();
		// Waits for the repeated lookup's progress dialog to close before the next code is typed.
		waitFor("the lookup", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// A code never issued, after a known one, leaves no earlier bus behind.
		((EditText) map.findViewById(R.id.etTrackNo)).setText("424242");
		map.findViewById(R.id.btnLocate).performClick();
		waitFor("the alert", () -> alertMessage().startsWith("Tracking code"));
		assertEquals("Tracking code entered by you could not found. Please check the tracking code and enter again ! :(",
				alertMessage());
		// Destroying the kept screen counts as leaving it; after that, scheduledAfter must find
		// nothing due more than a second ahead.
		screen.pause().stop().destroy();
		assertFalse(scheduledAfter(Duration.ofSeconds(1)));
	}

	@Test
	public void sharingRefusesAnEmptyUnknownOrUnlicensedBusNumber() throws Exception {
		LocateActivity activity = Robolectric.buildActivity(LocateActivity.class).setup().get();
		activity.findViewById(R.id.btnShare).performClick();
		// An empty number is refused straight away, so the alert is read right after the click
		// with no wait.
		assertEquals("Please enter bus number.", alertMessage());

		activity = share("UP00ZZ0000");
		assertEquals("Sorry! This is an invalid bus number, Kindly check and enter again.", alertMessage());
		// An invalid number also empties the field.
		assertEquals("", ((EditText) activity.findViewById(R.id.editText)).getText().toString());

		// Without registration the service refuses the licence id.
		activity = share("UP32AB1234");
		assertEquals("Sorry! Live location of this bus could not be fetched on your device. To share, try again in sometime.",
				alertMessage());
	}

	@Test
	public void locateWithNoLocationFixRefusesAnEmptyOrUnknownCode() throws Exception {
		registered();
		// An empty code gives a toast, not an alert.
		ActivityMap activity = locate("");
		assertEquals("Enter tracking code shared with you by your dear one.", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.etTrackNo)).setText("999");
		activity.findViewById(R.id.btnLocate).performClick();
		waitFor("the alert", () -> alertMessage().startsWith("Tracking code"));
		assertEquals("Tracking code entered by you could not found. Please check the tracking code and enter again ! :(",
				alertMessage());
	}
}
