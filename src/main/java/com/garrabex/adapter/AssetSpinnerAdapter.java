/*
 * Lists SearchModel items in a spinner, each row showing the item's toString, while getIDFromIndex
 * maps a chosen position back to that item's id.
 */
package com.garrabex.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.garrabex.model.SearchModel;

import java.util.ArrayList;

/**
 * Shows stops by name in a spinner and gives back the code of the one at a position.
 */
public class AssetSpinnerAdapter extends ArrayAdapter<SearchModel> {

	public AssetSpinnerAdapter(Context context, ArrayList<SearchModel> stops) {
		super(context, android.R.layout.simple_spinner_item, stops);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * The position must lie within the list.
	 */
	public String getIDFromIndex(int position) {
		return getItem(position).getId();
	}
}
