/*
 * Combines several bus-result comparators: each one is tried in turn, and the first nonzero result
 * decides, so later comparators only break ties.
 */
package com.garrabex.sorting;

import com.garrabex.model.BusSearchListModel;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class RowChainedComparator implements Comparator<BusSearchListModel> {
	private List<Comparator<BusSearchListModel>> listComparators;
	@SuppressWarnings("unchecked")
	public RowChainedComparator(Comparator<BusSearchListModel>... comparators) {
		this.listComparators = Arrays.asList(comparators);
	}

	public int compare(BusSearchListModel row1, BusSearchListModel row2) {
		for (Comparator<BusSearchListModel> comparator : this.listComparators) {
			int result = comparator.compare(row1, row2);
			if (result != 0) {
				return result;
			}
		}
		// Returns 0 when every comparator reports a tie, or when none were given.
		return 0;
	}
}
