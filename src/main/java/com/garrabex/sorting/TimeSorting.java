/*
 * Orders bus results by arrival time, following compareTo on getArrivalTime's values.
 */
package com.garrabex.sorting;

import com.garrabex.model.BusSearchListModel;

import java.util.Comparator;

public class TimeSorting implements Comparator<BusSearchListModel> {
	public int compare(BusSearchListModel o1, BusSearchListModel o2) {
		return o1.getArrivalTime().compareTo(o2.getArrivalTime());
	}
}
