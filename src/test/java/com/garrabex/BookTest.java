/*
 * Walks from a search, through a tap on the first result, into BookActivity. It checks the service
 * details shown, the device and bus markers on the map, the map type switch, and that leaving the
 * screen stops polling. The map fragment's view is read as a TextView whose text lists the markers
 * and the map type.
 */
package com.garrabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.garrabex.fragment.BusInfoFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BookTest extends AppTest {

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheTappedServiceAndItsBusLive() throws Exception {
		// Set before the search so the booking screen finds this fix as the current location.
		deviceAt(26.85, 80.95);
		SearchActivity search = SearchTest.search("LKO", "KNP", "ORD");
		final ListView list = (ListView) search.findViewById(R.id.list);
		// Results load in the background, and the adapter appears once they are in.
		waitFor("the results", () -> list.getAdapter() != null);
		// Robolectric lays out no rows by itself; populateItems creates them so that getChildAt(0)
		// exists.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The intent SearchActivity started for the tapped row, used to open BookActivity as the
		// app would.
		Intent book = shadowOf(search).getNextStartedActivity();

		ActivityController<BookActivity> screen = Robolectric.buildActivity(BookActivity.class, book).setup();
		BookActivity activity = screen.get();
		assertEquals("Lucknow - Kanpur", text(activity, R.id.textView));
		assertEquals("06:30", text(activity, R.id.txtBusType));
		assertEquals("10:15", text(activity, R.id.txtBookingUrl));
		assertEquals("ORD", text(activity, R.id.textView8));
		assertEquals("Rs.250/-", text(activity, R.id.tvFare));

		final TextView map = (TextView) activity.getFragmentManager()
				.findFragmentById(R.id.mapfragment).getView();
		// Lets the posted location callback add the device marker before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(map.getText().toString(),
				map.getText().toString().contains("Your current location. at lat/lng: (26.85,80.95)"));

		// The bus running service S101 is polled 30 s after the location is known.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitFor("the bus on the map", () -> map.getText().toString().contains("at lat/lng: (26.6112,80.6503)"));

		activity.findViewById(R.id.mySwitch).performClick();
		assertTrue(map.getText().toString().startsWith("Map: satellite"));

		// The service's details show in any container too.
		BusInfoFragment info = new BusInfoFragment();
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, info).commitNow();
		assertEquals("Lucknow - Kanpur", ((TextView) info.getView().findViewById(R.id.textView)).getText().toString());

		// Leaving the screen stops polling the bus.
		screen.pause().stop().destroy();
		// Nothing due more than 1 s ahead means the 30 s poll was removed.
		assertFalse(scheduledAfter(Duration.ofSeconds(1)));
	}
}
