/*
 * Reads the uid and trust columns of a cursor into a SparseArray keyed by uid, treating any
 * nonzero trust as trusted; a repeated uid keeps the later row.
 */
package com.zenralix.security.service.privacy;

import android.database.Cursor;
import android.util.SparseArray;

final class UidTrustRow {
	public int uid;
	public boolean trusted;

	private UidTrustRow() {
	}

	public static SparseArray loadByUid(Cursor c) {
		int uidCol = c.getColumnIndex("uid");
		int trustCol = c.getColumnIndex("trust");

		SparseArray rows = new SparseArray();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			UidTrustRow row = new UidTrustRow();
			row.uid = c.getInt(uidCol);
			row.trusted = (c.getInt(trustCol) != 0);
			rows.append(row.uid, row);
		}

		return rows;
	}
}
