/*
 * Groups cursor rows by pkg and then by type into nested SparseArrays, for the version 5 migration
 * in PrivacyDatabase.
 */
package com.zenralix.security.service.privacy;

import android.database.Cursor;
import android.util.SparseArray;

final class PackageRuleRow {
	private int pkg;
	int action;
	int type;

	private PackageRuleRow() {
	}

	public static SparseArray loadRules(Cursor c) {
		int pkgCol = c.getColumnIndex("pkg");
		int typeCol = c.getColumnIndex("type");
		int actionCol = c.getColumnIndex("action");

		SparseArray rules = new SparseArray();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			PackageRuleRow row = new PackageRuleRow();
			row.pkg = c.getInt(pkgCol);
			row.type = c.getInt(typeCol);
			row.action = c.getInt(actionCol);
			SparseArray pkgRules = (SparseArray) rules.get(row.pkg);
			if (pkgRules == null) {
				pkgRules = new SparseArray();
				rules.append(row.pkg, pkgRules);
			}
			// A repeated pkg and type pair replaces the earlier row, since append on an existing
			// key behaves like put.
			pkgRules.append(row.type, row);
		}

		return rules;
	}
}
