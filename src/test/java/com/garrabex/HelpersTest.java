/*
 * Checks the small helpers: the info and list dialogs filled from globe, that each globe.alert
 * closes only itself, and ServerDataHelper's calls. Those calls cover the ticket lookup and the
 * generic getData and SendData, which are driven by static request fields.
 */
package com.garrabex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.os.Looper;
import android.widget.TextView;

import com.garrabex.data.ServerDataHelper;
import com.garrabex.util.AlertActivity;
import com.garrabex.util.ListAlert;
import com.garrabex.util.globe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HelpersTest extends AppTest {

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void infoAndListDialogsShowWhatGlobeHoldsAndToday() {
		Activity activity = Robolectric.buildActivity(InaugurateActivity.class).setup().get();
		globe.busFrom = "Lucknow";
		globe.busTo = "Kanpur";
		globe.distance = "2 Km";
		globe.busNo = "UP32AB1234";
		new AlertActivity(activity).showdialog();
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals("From : Lucknow", text(info, R.id.tvFrom));
		assertEquals("To : Kanpur", text(info, R.id.tvTo));
		assertEquals("Distance From You: 2 Km", text(info, R.id.tvDistance));
		assertEquals("Bus Number : UP32AB1234", text(info, R.id.tvBusNo));
		// The info dialog's book button is hidden in this use.
		assertEquals(View.GONE, info.findViewById(R.id.btnbookinfo).getVisibility());

		new ListAlert(activity).showdialog();
		Dialog list = ShadowDialog.getLatestDialog();
		assertTrue(list.isShowing());
		// ListAlert stamps today's date in the same dd/MM/yyyy form the home screen uses.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()), text(list, R.id.txtdate1));
	}

	@Test
	public void okClosesItsOwnAlertOnly() {
		Activity activity = Robolectric.buildActivity(InaugurateActivity.class).setup().get();
		globe.alert("first", activity);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		globe.alert("second", activity);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		// Pressing the first alert's OK while the second is on top shows that each button is bound
		// to its own dialog.
		first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Dismissal goes through the looper, so it is idled before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
	}

	@Test
	public void serviceCallsAnswerWhatTheServiceHolds() {
		ServerDataHelper helper = new ServerDataHelper(context);
		// A lookup with a known ticket id returns the service's raw text, with PNR, service and
		// bus number as semicolon-separated pairs.
		assertTrue(helper.getTicketDetail("TK1001", "0", "0", "0")
				.contains("PNRNo=PNR5001; ServiceNo=S101; BusNo=UP32AB1234;"));

		// getData and SendData read their target from these static fields, so all of them are set
		// before the call.
		ServerDataHelper.URL = globe.URL;
		ServerDataHelper.NAMESPACE = globe.NAMESPACE;
		ServerDataHelper.METHODNAME = "GetAllRunningBusses";
		ServerDataHelper.SOAP_ACTION = globe.NAMESPACE + "GetAllRunningBusses";
		ServerDataHelper.request = new SoapObject(globe.NAMESPACE, "GetAllRunningBusses");
		PropertyInfo service = new PropertyInfo();
		service.setName("ServiceNo");
		service.setValue("S301");
		ServerDataHelper.request.addProperty(service);
		// PARSE_EXPR picks each RunningBus element and PARSE_FIELD names the values taken from it,
		// in order, so row 0 holds BusNo and then Latitude.
		ServerDataHelper.PARSE_EXPR = "RunningBus=anyType";
		ServerDataHelper.PARSE_FIELD = new String[] { "BusNo", "Latitude" };
		assertArrayEquals(new String[] { "UP78EF9012", "25.9012" }, helper.getData()[0]);
		// SendData returns the reply unparsed, in ksoap's toString form.
		assertTrue(helper.SendData().startsWith("anyType{RunningBus=anyType{BusNo=UP78EF9012; TripId=T3001;"));
	}
}
