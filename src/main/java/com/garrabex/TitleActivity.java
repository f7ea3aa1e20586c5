package com.garrabex;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Gives a screen the customtitle layout as its title bar. The window feature must be requested
 * before any content view is set, and the title layout set after it: the window drops a layout set
 * before it has content.
 */
public class TitleActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Use a custom layout for the title bar
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.customtitle);
	}
}
