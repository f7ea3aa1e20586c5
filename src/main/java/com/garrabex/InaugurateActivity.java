/*
 * Works as a first-run gate. If the "inaugurate" flag is set in a preferences file named after the
 * class, it goes straight to MainActivity and finishes. Otherwise the button sets the flag and
 * does the same, so this screen shows only until it is first pressed.
 */
package com.garrabex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garrabex.busmain.MainActivity;

public class InaugurateActivity extends Activity {

	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inaugurate_layout);

		prefs = getSharedPreferences(getClass().getSimpleName(),
				Context.MODE_PRIVATE);
		if (prefs.getBoolean("inaugurate", false)) {
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(i);
			finish();
		}

		// btn start
		Button btn = (Button) findViewById(R.id.btninaugurate);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set checker to start the next activity when user re-open the
				// app

				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean("inaugurate", true);
				// commit writes the flag synchronously, so it is stored before this activity
				// finishes.
				edit.commit();
				Intent i = new Intent(InaugurateActivity.this,
						MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivity(i);
				finish();
			}
		});

	}
}
