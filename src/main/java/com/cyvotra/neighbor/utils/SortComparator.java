package com.cyvotra.neighbor.utils;

import java.util.Comparator;

import com.cyvotra.neighbor.enity.InterestListMode;

/** Orders interests by their sort number, smallest first. */
public class SortComparator implements Comparator<InterestListMode> {

	@Override
	public int compare(InterestListMode a, InterestListMode b) {
		return Integer.compare(a.sort, b.sort);
	}
}
