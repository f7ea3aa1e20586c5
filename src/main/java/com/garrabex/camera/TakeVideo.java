/*
 * Reuses CameraSampleActivity's flow for video; only the capture action, the movies folder, the
 * VID_ .mp4 name and the globe fields it fills differ.
 */
package com.garrabex.camera;

import android.os.Environment;
import android.provider.MediaStore;

import com.garrabex.util.globe;

import java.io.File;

/**
 * Records a video with the device's camera into a file of the app's, keeps its path and name in
 * globe.videoURL and globe.vidName, and returns.
 */
public class TakeVideo extends CameraSampleActivity {

	@Override
	protected String captureAction() {
		return MediaStore.ACTION_VIDEO_CAPTURE;
	}

	@Override
	protected File newFile(String stamp) {
		return new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES),
				"VID_" + stamp + ".mp4");
	}

	@Override
	protected void taken(File file) {
		// Reached only on RESULT_OK, as the parent's onActivityResult decides.
		globe.videoURL = file.getAbsolutePath();
		globe.vidName = file.getName();
	}
}
