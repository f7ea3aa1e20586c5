package com.garrabex.sorting;

import com.garrabex.model.BusSearchListModel;

import java.util.Comparator;

/**
 * Orders bus results by ascending fare, compared as amounts, so 250 comes before 1000.
 */
public class PriceSorting implements Comparator<BusSearchListModel> {
	public int compare(BusSearchListModel o1, BusSearchListModel o2) {
		return Double.compare(Double.parseDouble(o1.getFare()),
				Double.parseDouble(o2.getFare()));
	}
}
