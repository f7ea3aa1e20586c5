package com.garrabex;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Gives a screen the customtitle layout as its title bar. The window feature must be requested
 * before any content view is set.
 */
public class TitleActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Use a custom layout for the title bar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.customtitle);
	}
}
