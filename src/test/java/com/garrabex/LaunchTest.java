/*
 * Starts the app the way the launcher does and follows it. The welcome screen hands over to
 * MainActivity once, the home pickers come from the local database, and Search fills globe. A
 * second launch skips straight home, and each home button opens its own screen.
 */
package com.garrabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.garrabex.busmain.MainActivity;
import com.garrabex.locate.LocateActivity;
import com.garrabex.ratebus.RateBusActivity;
import com.garrabex.util.globe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

	Activity launch() throws Exception {
		// Asks the package manager for the launch intent, so the test follows whichever activity
		// the manifest marks as the launcher.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.garrabex");
		return Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
	}

	@Test
	public void welcomeOnceThenHomeWithTheDatabaseStopsAndTypes() throws Exception {
		Activity welcome = launch();
		welcome.findViewById(R.id.btninaugurate).performClick();
		Intent home = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		ArrayList<View> title = new ArrayList<View>();
		main.getWindow().getDecorView().findViewsWithText(title, "UP BUS", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, title.size());
		Spinner from = (Spinner) main.findViewById(R.id.spinFrom);
		Spinner to = (Spinner) main.findViewById(R.id.spinTo);
		Spinner type = (Spinner) main.findViewById(R.id.spinBusType);
		// The 4 stops and 5 types are the rows the database holds, with Agra at position 0.
		assertEquals(4, from.getCount());
		assertEquals("Agra", from.getItemAtPosition(0).toString());
		assertEquals(5, type.getCount());

		// Positions 2, 1 and 0 are Lucknow, Kanpur and the ORD type, so globe must receive LKO and
		// KNP with their names and ORD; this shows the type spinner's positions line up with
		// globe.bustype.
		from.setSelection(2);
		to.setSelection(1);
		type.setSelection(0);
		main.findViewById(R.id.btnSearch).performClick();
		assertEquals(SearchActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("LKO", globe.busCodeFrom);
		assertEquals("Lucknow", globe.fromStop);
		assertEquals("KNP", globe.busCodeTo);
		assertEquals("Kanpur", globe.toStop);
		assertEquals("ORD", globe.busType);
		// The date was left at its default, today.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()), globe.dateofjourney);

		Activity again = launch();
		// On a second launch the welcome screen finishes at once and forwards home, so it shows
		// only the first time.
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachHomeButtonOpensItsScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] buttons = { R.id.btnLocate, R.id.btnRateBus, R.id.btnRegister, R.id.btnUpdateData };
		Class<?>[] screens = { LocateActivity.class, RateBusActivity.class, Verification.class,
				DataHandler.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only its own
			// button's screen.
			assertEquals(screens[i].getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
