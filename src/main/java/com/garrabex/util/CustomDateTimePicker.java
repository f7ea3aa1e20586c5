/*
 * Builds a dialog with a DatePicker above a TimePicker, both started from the held Calendar. Set
 * writes the picked values back into that Calendar, and Cancel leaves it untouched.
 */
package com.garrabex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * A dialog for picking a date and a time. It starts at the date set, in 12- or 24-hour mode as
 * set, and Set moves that date to the one picked.
 */
public class CustomDateTimePicker {

	Context ctx;
	/**
	 * Defaults to false, so the time shows in 12-hour mode until set.
	 */
	boolean is24HourView;
	/**
	 * Holds the time of construction unless setDate replaces it.
	 */
	Calendar date = Calendar.getInstance();

	public CustomDateTimePicker(Context ctx) {
		this.ctx = ctx;
	}

	public void set24HourFormat(boolean is24HourView) {
		this.is24HourView = is24HourView;
	}

	public void setDate(Calendar date) {
		// Keeps the caller's own Calendar, so Set changes the object the caller passed rather than
		// a copy.
		this.date = date;
	}

	public void showDialog() {
		final DatePicker datePicker = new DatePicker(ctx);
		// Calendar and DatePicker both count months from 0, so the month passes through unchanged.
		datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DAY_OF_MONTH));
		final TimePicker timePicker = new TimePicker(ctx);
		timePicker.setIs24HourView(is24HourView);
		timePicker.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(date.get(Calendar.MINUTE));
		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		new AlertDialog.Builder(ctx).setView(layout)
				.setPositiveButton("Set", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Seconds and milliseconds keep their earlier values.
						date.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
								timePicker.getCurrentMinute());
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
