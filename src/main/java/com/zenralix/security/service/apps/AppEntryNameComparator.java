/*
 * Orders AppEntry objects by case-sensitive String comparison of their labels, which each entry
 * loads through its cache when first needed.
 */
package com.zenralix.security.service.apps;

import java.util.Comparator;

/**
 * Helper for sorting applications by name.
 *
 */
public final class AppEntryNameComparator implements Comparator {

	public final int compare(Object arg0, Object arg1) {
		AppEntry n0 = (AppEntry) arg0;
		AppEntry n1 = (AppEntry) arg1;

		return n0.getLabel().compareTo(n1.getLabel());
	}

}
