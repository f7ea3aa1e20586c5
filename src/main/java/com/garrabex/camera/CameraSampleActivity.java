/*
 * Starts the camera app as soon as the screen is created, telling it to write into a timestamped
 * file under the app's external pictures folder, then finishes once the camera returns.
 * captureAction, newFile and taken are the points a subclass overrides to capture something else
 * into another place.
 */
package com.garrabex.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.garrabex.util.globe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a photo with the device's camera into a file of the app's, keeps its path and name in
 * globe.imgUrl and globe.imgName, and returns.
 */
public class CameraSampleActivity extends Activity {

	static final int REQUEST_CAPTURE = 1;
	File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gives names of the form IMG_yyyyMMdd_HHmmss.jpg.
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
				.format(new Date());
		file = newFile(stamp);
		Intent capture = new Intent(captureAction());
		capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(capture, REQUEST_CAPTURE);
	}

	protected String captureAction() {
		return MediaStore.ACTION_IMAGE_CAPTURE;
	}

	protected File newFile(String stamp) {
		return new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				"IMG_" + stamp + ".jpg");
	}

	protected void taken(File file) {
		globe.imgUrl = file.getAbsolutePath();
		globe.imgName = file.getName();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture keeps the earlier file, if any.
		if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK)
			taken(file);
		// Runs on every result, so the screen never stays open after the camera closes.
		finish();
	}
}
