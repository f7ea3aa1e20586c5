/*
 * Robolectric tests of the bus search results screen. The search inputs are set in the shared
 * globe fields before SearchActivity is built, as home does, and the list it fills from the
 * service is read row by row. The first test checks the order as received, the two sort buttons,
 * and that tapping a row opens BookActivity with that service's number and fare in globe. The
 * second covers a search with no buses and one with the network down.
 */
package com.garrabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garrabex.util.globe;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchTest extends AppTest {

	/** What home's Search puts into globe. */
	static SearchActivity search(String from, String to, String type) {
		// globe is shared, so each search overwrites whatever an earlier test left there.
		globe.busCodeFrom = from;
		globe.busCodeTo = to;
		globe.busType = type;
		globe.dateofjourney = "16/12/2026";
		return Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	/**
	 * Joins one field of every row, each followed by '|', e.g. three rows give "a|b|c|"; every row
	 * must be a Map.
	 */
	static String rows(ListView list, String field) {
		ListAdapter rows = list.getAdapter();
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++)
			values.append(((Map<?, ?>) rows.getItem(i)).get(field)).append('|');
		return values.toString();
	}

	@Test
	public void listsTheServicesSortsThemAndOpensTheOneTapped() throws Exception {
		SearchActivity activity = search("LKO", "KNP", "ORD");
		final ListView list = (ListView) activity.findViewById(R.id.list);
		waitFor("the results", () -> list.getAdapter() != null);
		// Rows keep the service's order until a sort button is pressed.
		assertEquals("06:30 - 10:15|05:00 - 09:45|07:00 - 12:00|", rows(list, "DepartTime"));
		Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(0);
		assertEquals("03:45", first.get("TravelTime"));
		assertEquals("ORD", first.get("BusType"));
		assertEquals("Lucknow - Kanpur", first.get("Route"));
		assertEquals("90 Kms", first.get("Distance"));
		assertEquals("Rs.250/-", first.get("Fare"));

		activity.findViewById(R.id.btntime).performClick();
		assertEquals("05:00 - 09:45|06:30 - 10:15|07:00 - 12:00|", rows(list, "DepartTime"));

		activity.findViewById(R.id.btnPrice).performClick();
		assertEquals("Rs.95/-|Rs.180/-|Rs.250/-|", rows(list, "Fare"));

		// Row views exist only after populateItems; position 1 of the price-sorted list is the
		// Rs.180 row, hence S103 and fare 180.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(BookActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("S103", globe.busServiceNo);
		assertEquals("180", globe.busFare);
	}

	@Test
	public void noServicesOrNoNetworkIsSaidAndOkCloses() throws Exception {
		SearchActivity activity = search("AGR", "VNS", "ORD");
		waitFor("the alert", () -> !alertMessage().isEmpty());
		assertEquals(":-( Sorry ! No buses found for your search.", alertMessage());
		// OK closes the screen once the looper has run the click's work.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		networkDown();
		search("LKO", "KNP", "ORD");
		waitFor("the alert", () -> alertMessage().equals(globe.networkMsg));
	}
}
