/*
 * Robolectric tests of the Verification registration screen. The screen stores a licence id in the
 * "Verification" preferences and obtains a GCM id; on Proceed it texts Verification.msg to the
 * typed number and registers once that same text arrives back from that number. open waits for
 * both ids so Proceed is pressed only after they exist, and pdu builds the incoming message that
 * the test broadcasts as SMS_RECEIVED. Other tests cover the name filter, empty fields, no
 * network, and the Skip offered when no echo comes, which registers the number unverified.
 */
package com.garrabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.garrabex.busmain.MainActivity;
import com.garrabex.util.globe;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTest {

	/**
	 * The preferences that hold LicenceId, phno, register and regId.
	 */
	SharedPreferences prefs() {
		return context.getSharedPreferences("Verification", Context.MODE_PRIVATE);
	}

	/** Opens registration, which fetches and stores the licence id, and waits for the GCM id. */
	Verification open() throws Exception {
		Verification activity = Robolectric.buildActivity(Verification.class).setup().get();
		waitFor("the licence id", () -> !prefs().getString("LicenceId", "").isEmpty());
		waitFor("the GCM id", () -> !globe.gcmId.isEmpty());
		return activity;
	}

	void fill(Verification activity, String number, String name) {
		((EditText) activity.findViewById(R.id.mobileNumber)).setText(number);
		((EditText) activity.findViewById(R.id.etName)).setText(name);
	}

	/** An incoming SMS-DELIVER PDU in UCS-2 from a 10-digit number. */
	static byte[] pdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// No service centre address is given, so its length octet is zero.
		pdu.write(0x00);
		// First octet: an SMS-DELIVER with the more-messages-to-send bit set, which means no more
		// are waiting.
		pdu.write(0x04);
		// The address length counts digits, not octets, e.g. 10 for a 10-digit number.
		pdu.write(from.length());
		// Type of address: unknown number type, telephone numbering plan.
		pdu.write(0x81);
		// Digits go in swapped pairs, low digit first, so "98" is written as 0x89; an odd-length
		// number makes charAt(i + 1) throw.
		for (int i = 0; i < from.length(); i += 2)
			pdu.write(Integer.parseInt("" + from.charAt(i + 1) + from.charAt(i), 16));
		// Protocol identifier 0; the byte after it, 0x08, sets UCS-2 as the coding.
		pdu.write(0x00);
		pdu.write(0x08);
		// A fixed seven-byte time stamp; its value does not matter to the tests.
		byte[] timestamp = { 0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00 };
		pdu.write(timestamp, 0, timestamp.length);
		// The user data length counts octets, two per UCS-2 character, e.g. 10 for a five-letter
		// text.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.write(body, 0, body.length);
		return pdu.toByteArray();
	}

	@Test
	public void theNumberEchoedBackByItsSmsRegistersAndOpensHome() throws Exception {
		final Verification activity = open();
		assertTrue(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled());
		fill(activity, "9876543210", "Ravi Kumar");
		activity.findViewById(R.id.btnProceed).performClick();
		// The SMS is sent in the background, so the test waits for a sent text, then checks its
		// destination and that its body is Verification.msg.
		waitFor("the SMS", () -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
		assertEquals("9876543210", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(Verification.msg, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

		// The echo arrives as the platform's SMS_RECEIVED broadcast, carrying one 3GPP PDU with
		// the same number and text.
		context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu("9876543210", Verification.msg) })
				.putExtra("format", "3gpp"));
		waitFor("registration", activity::isFinishing);
		assertEquals("Registered Successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals("9876543210", prefs().getString("phno", ""));
		assertTrue(prefs().getBoolean("register", false));
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Ravi Kumar", server.users.get(server.users.size() - 1).get("name"));
		assertTrue(server.gcmIds.contains(prefs().getString("regId", "")));

		// Once registered, a new Verification screen finishes at once.
		Verification again = Robolectric.buildActivity(Verification.class).setup().get();
		assertTrue(again.isFinishing());
	}

	@Test
	public void nameTakesLettersOnlyAndEmptyFieldsOrNoNetworkAreRefused() throws Exception {
		Verification activity = open();
		EditText name = (EditText) activity.findViewById(R.id.etName);
		// The name field filters its input: the digit in "Ann5" is dropped and "Ann" remains.
		name.setText("Ann5");
		assertEquals("Ann", name.getText().toString());

		name.setText("");
		activity.findViewById(R.id.btnProceed).performClick();
		// With both fields empty, every problem is listed in one alert, one per line.
		assertEquals("* Enter mobile number.\n* Enter name.", alertMessage());

		// With no active network, Proceed is refused with globe.networkMsg before any SMS.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		fill(activity, "9876543210", "Ravi");
		activity.findViewById(R.id.btnProceed).performClick();
		assertEquals(globe.networkMsg, alertMessage());
	}

	@Test
	public void withNoEchoTheAlertOffersSkipWhichRegistersUnverified() throws Exception {
		Verification activity = open();
		fill(activity, "9123456780", "Sita");
		activity.findViewById(R.id.btnProceed).performClick();
		// No echo is broadcast, so the alert only comes after the screen gives up waiting, 30
		// seconds by the description.
		waitFor("the alert after 30 s", () -> alertMessage().startsWith("Oops! Your mobile number could not be registered."));

		// The positive button is the skip; idling the looper lets its work run before the checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertTrue(prefs().getBoolean("register", false));
		assertEquals("9123456780", prefs().getString("phno", ""));
		assertEquals("Sita", server.users.get(server.users.size() - 1).get("name"));
	}
}
