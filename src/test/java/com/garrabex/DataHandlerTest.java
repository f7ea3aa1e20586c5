/*
 * Drives DataHandler against the server through several steps: picking a stop, pulling its
 * services into the local bus_services_list table, copying the database to external storage,
 * pulling again, reopening the screen, and pulling with the network down. The toasts and table
 * rows are checked at each step.
 */
package com.garrabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrabex.data.DataBaseHelper;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DataHandlerTest extends AppTest {

	static String services(SQLiteDatabase db) {
		// Lists LKO's services as "ServiceNo destination|" in ServiceNo order, for example "S101
		// KNP|", so that two databases compare as one string.
		Cursor c = db.rawQuery("select ServiceNo, bus_to_code from bus_services_list"
				+ " where bus_from_code = ? order by ServiceNo", new String[] { "LKO" });
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext())
			rows.append(c.getString(0)).append(' ').append(c.getString(1)).append('|');
		c.close();
		return rows.toString();
	}

	@Test
	public void pullsTheServicesFromTheChosenStopAndCopiesTheDatabase() throws Exception {
		DataHandler activity = Robolectric.buildActivity(DataHandler.class).setup().get();
		Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
		assertEquals(4, spinner.getCount());
		assertEquals("Agra", spinner.getItemAtPosition(0).toString());
		spinner.setSelection(2);
		// The spinner's selection callback is posted, so the looper is idled before msg is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Lucknow", ((TextView) activity.findViewById(R.id.msg)).getText().toString());

		activity.findViewById(R.id.btnStart).performClick();
		// The pull runs in the background, and its closing toast reports the total, five here.
		waitFor("the services", () -> "Total Services : 5".equals(ShadowToast.getTextOfLatestToast()));
		String pulled = "S101 KNP|S102 KNP|S103 KNP|S104 KNP|S201 AGR|";
		assertEquals(pulled, services(new DataBaseHelper(context).getReadableDatabase()));

		activity.findViewById(R.id.btnCopy).performClick();
		// Copy writes garrabexCopy.db at the top of external storage, and it must hold the same
		// rows as the live database.
		File copy = new File(Environment.getExternalStorageDirectory(), "garrabexCopy.db");
		assertTrue(copy.exists());
		assertEquals(pulled, services(SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY)));
		// Copying leaves the last toast as it was.
		assertEquals("Total Services : 5", ShadowToast.getTextOfLatestToast());

		// A second Start on the same screen asks for each destination once.
		spinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.btnStart).performClick();
		waitFor("Kanpur's services", () -> "Total Services : 6".equals(ShadowToast.getTextOfLatestToast()));

		// Opened again, the screen lists each stop once.
		DataHandler again = Robolectric.buildActivity(DataHandler.class).setup().get();
		assertEquals(4, ((Spinner) again.findViewById(R.id.spinner)).getCount());

		// With the network down, the failed requests are shown.
		networkDown();
		again.findViewById(R.id.btnStart).performClick();
		// showedToast checks every toast shown so far, not just the latest.
		waitFor("the failure", () -> ShadowToast.showedToast("Problem occured, Try again."));
	}
}
