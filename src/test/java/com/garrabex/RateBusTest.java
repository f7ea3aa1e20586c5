/*
 * Robolectric tests of the bus feedback screen, RateBusActivity: a photo and a video are captured
 * through the app's own camera screens, then submitted with the bus number, name and grievance,
 * and the test checks what the server stored. MediaStoreProvider has to be registered under the
 * media store authority before any capture is made. take opens a camera screen from a button,
 * writes the given bytes to the output file named in that screen's capture request and answers
 * RESULT_OK, after which the camera screen must finish. fill types the three fields and presses
 * Submit; the second test submits an empty and an unknown bus number.
 */
package com.garrabex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;

import com.garrabex.ratebus.RateBusActivity;
import com.garrabex.util.globe;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class RateBusTest extends AppTest {

	/**
	 * The device's media store, which Android asks to scan a file:// capture target first: it
	 * answers with the file's own uri.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// The method name and extras are never read, so any call returns the given path as a
			// file uri.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The other operations give nothing, so call is the only one with a useful answer.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Opens the camera screen from the button, and gives it the capture a device's camera makes. */
	void take(RateBusActivity activity, int button, byte[] capture) throws Exception {
		activity.findViewById(button).performClick();
		// The button must start the camera screen, which is then built by class name with that
		// same intent so it sees the same extras.
		Intent open = shadowOf(activity).getNextStartedActivity();
		Activity camera = Robolectric.buildActivity(
				Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
		// The camera screen in turn asks for a capture for result; its EXTRA_OUTPUT uri names the
		// file the capture would fill, so the test writes the bytes there itself.
		ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(Paths.get(output.getPath()), capture);
		// Answers with an empty intent, since the file already holds the data; the camera screen
		// must then be finishing.
		shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
		assertTrue(camera.isFinishing());
	}

	void fill(Activity activity, String busNumber) {
		((EditText) activity.findViewById(R.id.editText)).setText(busNumber);
		((EditText) activity.findViewById(R.id.etName)).setText("Ravi");
		((EditText) activity.findViewById(R.id.etGrievance)).setText("The bus was late.");
		activity.findViewById(R.id.btnSubmit).performClick();
	}

	@Test
	public void feedbackWithPhotoAndVideoReachesTheService() throws Exception {
		registered();
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		ActivityController<RateBusActivity> controller = Robolectric.buildActivity(RateBusActivity.class).setup();
		final RateBusActivity activity = controller.get();
		// A real image file is used for the photo and plain bytes for the video; both are later
		// compared byte for byte with the server's copies.
		byte[] photo = Files.readAllBytes(Paths.get("res/drawable/verify.png"));
		byte[] video = "a video".getBytes("UTF-8");
		take(activity, R.id.btnPhoto, photo);
		take(activity, R.id.btnVideo, video);
		// The capture names are read from globe before submitting so they can be matched with the
		// server's file keys.
		String imgName = globe.imgName, vidName = globe.vidName;
		assertEquals(new File(globe.imgUrl).getName(), imgName);
		// The labels are read after a pause and a resume, so they must survive the screen coming
		// back.
		controller.pause().resume();
		assertEquals("Replace Photo", ((Button) activity.findViewById(R.id.btnPhoto)).getText().toString());
		assertEquals("Replace Video", ((Button) activity.findViewById(R.id.btnVideo)).getText().toString());

		// A lower-case number is accepted and reaches the server as typed.
		fill(activity, "up32ab1234");
		waitFor("the feedback", activity::isFinishing);
		assertEquals("Thanks for your feedback ! :)", ShadowToast.getTextOfLatestToast());
		// The newest feedback entry is this submission, and its 1-based position doubles as the id
		// in the file keys, e.g. the third entry's photo is stored under "3\images\" plus its
		// name.
		Map<String, String> feedback = server.feedback.get(server.feedback.size() - 1);
		assertEquals("up32ab1234", feedback.get("BusNo"));
		assertEquals("Ravi", feedback.get("name"));
		assertEquals("The bus was late.", feedback.get("grievance"));
		assertEquals(imgName, feedback.get("imagename"));
		String id = String.valueOf(server.feedback.size());
		assertArrayEquals(photo, server.files.get(id + "\\images\\" + imgName));
		assertArrayEquals(video, server.files.get(id + "\\videos\\" + vidName));
	}

	@Test
	public void anEmptyOrUnknownBusNumberIsRefused() throws Exception {
		RateBusActivity activity = Robolectric.buildActivity(RateBusActivity.class).setup().get();
		// With every field empty, the bus number is the one checked first.
		activity.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Enter bus number.", alertMessage());

		// An unknown number is only refused once the check answers, so the test waits for the
		// "Sorry!" alert; the field is then emptied.
		fill(activity, "UP00ZZ0000");
		waitFor("the check", () -> alertMessage().startsWith("Sorry!"));
		assertEquals("Sorry! This is an invalid bus number, Kindly check and enter again.", alertMessage());
		assertEquals("", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
	}
}
