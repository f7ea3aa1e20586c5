/*
 * Binds a list of maps to rows of a layout with nothing added to SimpleAdapter, pairing the keys
 * in from with the view ids in to by index.
 */
package com.garrabex.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The search results list: each map's value under from[i] fills the view to[i] of the row layout.
 */
public class ListViewSimpleAdapter extends SimpleAdapter {

	public ListViewSimpleAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}
}
