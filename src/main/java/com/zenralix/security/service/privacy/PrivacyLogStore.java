/*
 * Singleton store for permission event logs in the permissionrecord table of PrivacyDatabase. init
 * must follow PrivacyDatabase.init because the constructor opens the writable database, and it
 * registers with the package cache so that a removed package's logs are deleted. Queries, counts
 * and deletes build their SQL condition from a QueryFilter through buildWhereClause, and
 * synchronized methods serialize use of the database handle, the counters and the listener list.
 */
package com.zenralix.security.service.privacy;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenralix.security.bean.EventLog;
import com.zenralix.security.bean.HipsPermissions;
import com.zenralix.security.bean.PackageRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PrivacyLogStore implements PrivacyListener {
	private static PrivacyLogStore instance;
	private Context context = null;
	private SQLiteDatabase db = null;
	/**
	 * Holds WeakReferences to PrivacyEventSink objects, so cleared entries are removed by
	 * pruneListeners.
	 */
	private List listeners = null;
	private int missCount = 0;
	private int hitCount = 0;

	private PrivacyLogStore(Context context, PrivacyPackageCache cache) {
		this.context = context;
		db = PrivacyDatabase.getInstance().getWritableDatabase();
		cache.addListener(this);
		listeners = new ArrayList();
	}

	public static PrivacyLogStore getInstance() {
		return instance;
	}

	/**
	 * Joins one parenthesized condition per non-null argument with AND and returns an empty
	 * builder when all are null. For pkgIDs {3, 7}, types {2}, fromTime 100, no toTime and action
	 * 1 it yields (pkg in (3, 7)) AND (type = 2) AND (timestamp >= 100) AND (action = 1); values
	 * are formatted as numbers.
	 */
	public static StringBuilder buildWhereClause(int[] pkgIDs, int[] types,
			Long fromTime, Long toTime, Integer action) {
		boolean noConditions = true;
		StringBuilder where = new StringBuilder();
		if (pkgIDs != null) {
			noConditions = false;
			if (pkgIDs.length == 1) {
				where.append(String.format("(%1$s = %2$d)", new Object[] {
						"pkg", Integer.valueOf(pkgIDs[0]) }));
			} else {
				where.append(String.format("(%1$s in %2$s)", new Object[] {
						"pkg",
						Arrays.toString(pkgIDs).replace('[', '(')
								.replace(']', ')') }));
			}
		}

		if (types != null) {
			if (!(noConditions))
				where.append(" AND ");
			else
				noConditions = false;

			if (types.length == 1)
				where.append(String.format("(%1$s = %2$d)", new Object[] {
						"type", Integer.valueOf(types[0]) }));
			else
				where.append(String.format("(%1$s in %2$s)", new Object[] {
						"type",
						Arrays.toString(types).replace('[', '(').replace(']',
								')') }));
		}

		// Both bounds give an inclusive BETWEEN range; a single bound gives >= or <=.
		if ((fromTime != null) && (toTime != null)) {
			if (!(noConditions))
				where.append(" AND ");
			else
				noConditions = false;

			where.append(String.format("(%1$s BETWEEN %2$d AND %3$d)",
					new Object[] { "timestamp", fromTime, toTime }));
		} else if ((fromTime != null) && (toTime == null)) {
			if (!(noConditions))
				where.append(" AND ");
			else
				noConditions = false;

			where.append(String.format("(%1$s >= %2$d)", new Object[] {
					"timestamp", fromTime }));
		} else if ((fromTime == null) && (toTime != null)) {
			if (!(noConditions))
				where.append(" AND ");
			else
				noConditions = false;

			where.append(String.format("(%1$s <= %2$d)", new Object[] {
					"timestamp", toTime }));
		}

		if (action != null) {
			if (!(noConditions))
				where.append(" AND ");

			where.append(String.format("(%1$s = %2$d)", new Object[] {
					"action", action }));
		}

		return where;
	}

	public static void init(Application context, PrivacyPackageCache cache) {
		instance = new PrivacyLogStore(context, cache);
	}

	/**
	 * Returns 0 when the count row can't be read; the cursor is closed either way.
	 */
	private int countRecords(String where) {
		String query = String.format("SELECT COUNT(ID) FROM %s WHERE %s",
				new Object[] { "permissionrecord", where });
		Cursor c = db.rawQuery(query, null);
		try {
			c.moveToFirst();
			return c.getInt(0);
		} catch (Exception ex) {
			return 0;
		} finally {
			c.close();
		}

	}

	private synchronized void pruneListeners() {
		for (int i = 0; i < listeners.size(); ++i) {
			PrivacyEventSink sink = (PrivacyEventSink) ((WeakReference) listeners
					.get(i)).get();
			if (sink != null)
				continue;

			// Stepping i back keeps the element that shifts into slot i from being skipped.
			listeners.remove(i);
			--i;
		}
	}

	public final synchronized int countWhere(String where) {
		return countRecords(where);
	}

	public final synchronized List queryLogs(QueryFilter filter,
			String orderField) {
		// A given sort column is ordered descending; null leaves the database's default order.
		if (orderField != null)
			orderField = String.format("%1$s DESC", orderField);
		StringBuilder where = buildWhereClause(filter.packages, filter.types,
				filter.fromTime, filter.toTime, filter.action);
		Cursor cur = db.query("permissionrecord", null, where.toString(), null,
				null, null, orderField);
		List logs = EventLog.fromCursor(cur);
		cur.close();
		return logs;
	}

	public final synchronized void addLog(EventLog log) {
		db.replace("permissionrecord", null, log.toContentValues());

		// Entries with action 2 are not counted; others raise hitCount when their type is known to
		// PermissionLookup and missCount otherwise.
		if (log.getAction() != 2) {
			if (HipsPermissions.PermissionLookup.find(log.getType()) != null)
				hitCount += 1;
			else
				missCount += 1;
		}

		pruneListeners();

		for (WeakReference ref : (List<WeakReference>) listeners) {
			ref.get();
		}
	}

	@Override
	public final void onFlagChanged(PackageRecord pkg, int permission) {
	}

	@Override
	public final void onPackageChanged(PackageRecord newPkg) {
	}

	/**
	 * Uses the same condition as queryLogs, so a filter deletes exactly the rows it would list.
	 */
	public final synchronized void deleteLogs(QueryFilter filter) {
		StringBuilder where = buildWhereClause(filter.packages, filter.types,
				filter.fromTime, filter.toTime, filter.action);
		db.delete("permissionrecord", where.toString(), null);
	}

	@Override
	public final void onPackageRemoved(PackageRecord pkg) {
		// Deletes every log row whose pkg matches the removed package's id.
		deleteLogs(new QueryFilter(new int[] { pkg.getPackageId() }));
	}

	@Override
	public final void onPackageReset(PackageRecord pkg) {
	}
}
