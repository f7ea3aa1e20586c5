package com.garrabex.sorting;

import com.garrabex.model.BusSearchListModel;

import java.util.Comparator;

/**
 * Orders bus results by ascending fare, using the fare's own compareTo.
 */
public class PriceSorting implements Comparator<BusSearchListModel> {
	public int compare(BusSearchListModel o1, BusSearchListModel o2) {
		return o1.getFare().compareTo(o2.getFare());
	}
}
