/*
 * Sets the book layout as the activity's content. A nested fragment inflates the same layout,
 * builds a US-locale day/month/year formatter, formats the current date with it and returns the
 * inflated view.
 */
package com.garrabex;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BookActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_book);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// Passing false leaves attaching the returned view to the fragment's host, so the
			// container is only used for layout parameters.
			View rootView = inflater.inflate(R.layout.layout_book, container,
					false);
			String format = "dd/MM/yyyy";
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
			// get current date time with Date()

			Date date = new Date();
			sdf.format(date);
			return rootView;
		}

	}

}
