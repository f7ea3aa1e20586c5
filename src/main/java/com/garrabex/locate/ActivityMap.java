/*
 * Activity whose onCreate only sets locate_main as its content view and adds no logic beyond that.
 */
package com.garrabex.locate;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Switch;

import com.garrabex.R;

public class ActivityMap extends Activity {

	Switch mySwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locate_main);
	}
 
}
