/*
 * Singleton SQLiteOpenHelper for the privacy database at schema version 6, holding package
 * settings, the permission event log and a black and white list. init must run before getInstance
 * returns non-null. Upgrades drop and recreate schemas older than 5, migrate version 5 by folding
 * its per-uid trust and permission rows into one package row per installed package, and drop and
 * recreate everything if that migration reports failure.
 */
package com.zenralix.security.service.privacy;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;

import com.zenralix.security.bean.PackageRecord;

import java.util.List;

public final class PrivacyDatabase extends SQLiteOpenHelper {
	private static PrivacyDatabase instance = null;
	private Context context;

	private PrivacyDatabase(Context context) {
		super(context, "lbe_security.db", null, 6);
		this.context = context;
	}

	public static PrivacyDatabase getInstance() {
		return instance;
	}

	public static void init(Application context) {
		instance = new PrivacyDatabase(context);
	}

	/**
	 * Each drop uses IF EXISTS so it works on any schema version; an exception stops the remaining
	 * drops silently.
	 */
	private static void dropTables(SQLiteDatabase db) {
		try {
			db.execSQL("DROP TABLE IF EXISTS `permissionrecord`");
			db.execSQL("DROP TABLE IF EXISTS `packages`");
			db.execSQL("DROP TABLE IF EXISTS `permissions`");

			db.execSQL("DROP TABLE IF EXISTS `package`");
			db.execSQL("DROP TABLE IF EXISTS `bwlist`");
		} catch (Exception e) {

		}
	}

	private boolean migrateFromV5(SQLiteDatabase db) {
		// v5 tables
		Cursor packages = null, permissions = null;

		// Both maps are keyed by uid, so the old data can be joined to installed packages through
		// applicationInfo.uid.
		SparseArray uidTrustRows = null;
		SparseArray packageRuleRows = null;
		try {
			packages = db.query("packages", null, null, null, null, null, null);
			if (packages != null) {
				uidTrustRows = UidTrustRow.loadByUid(packages);
				packages.close();
			}

			permissions = db.query("permissions", null, null, null, null, null,
					null);
			if (permissions != null) {
				packageRuleRows = PackageRuleRow.loadRules(permissions);
				permissions.close();
			}

			db.execSQL("DROP TABLE IF EXISTS `packages`");
			db.execSQL("DROP TABLE IF EXISTS `permissions`");
			db.execSQL("CREATE TABLE `package` ("
					+ "`package` VARCHAR PRIMARY KEY, "
					+ "`accept` INTEGER NOT NULL DEFAULT 0, "
					+ "`prompt` INTEGER NOT NULL DEFAULT 0, "
					+ "`reject` INTEGER NOT NULL DEFAULT 0, "
					+ "`mask` INTEGER NOT NULL DEFAULT 0, "
					+ "`trust` SMALLINT NOT NULL)");
		} finally {
			// Closes a cursor left open when the query or load throws before the explicit close.
			if (packages != null && !packages.isClosed())
				packages.close();
			if (permissions != null && !permissions.isClosed())
				permissions.close();
		}

		PackageManager pm = context.getPackageManager();
		List<PackageInfo> infos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		try {
			db.beginTransaction();
			for (PackageInfo info : infos) {
				// An exception for one package skips only that package and leaves the transaction
				// going.
				try {
					PackageRecord record = new PackageRecord(context,
							info.packageName, info);
					UidTrustRow row = (UidTrustRow) uidTrustRows
							.get(info.applicationInfo.uid);
					SparseArray rules = (SparseArray) packageRuleRows
							.get(info.applicationInfo.uid);
					// A package gets a row only when its uid has both an old trust row and at
					// least one old rule; others are skipped.
					if (row == null || rules == null)
						continue;
					// Trusted packages keep no per-permission rules; for the rest each old rule's
					// action is added, or overwrites an existing permission of that type.
					if (row.trusted) {
						record.setTrusted(true);
					} else {
						record.setTrusted(false);
						for (int i = 0; i < rules.size(); i++) {
							PackageRuleRow rule = (PackageRuleRow) rules
									.valueAt(i);
							if (record.getPermission(rule.type) == null)
								record.addPermission(rule.type, rule.action);
							else
								record.setPermission(rule.type, rule.action);
						}
					}

					// replace overwrites any row with the same package name key rather than
					// failing on the duplicate.
					db.replace("package", null, record.toContentValues());
				} catch (Exception ex) {
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Without setTransactionSuccessful, endTransaction rolls the inserts back, and
			// onUpgrade then drops and recreates all tables.
			return false;
		} finally {
			db.endTransaction();
		}

		return true;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Exceptions are swallowed, so a failure leaves the later tables uncreated.
		try {
			db.execSQL("CREATE TABLE `package` ("
					+ "`package` VARCHAR PRIMARY KEY, "
					+ "`accept` INTEGER NOT NULL DEFAULT 0, "
					+ "`prompt` INTEGER NOT NULL DEFAULT 0, "
					+ "`reject` INTEGER NOT NULL DEFAULT 0, "
					+ "`mask` INTEGER NOT NULL DEFAULT 0, "
					+ "`trust` SMALLINT NOT NULL)");

			db.execSQL("CREATE TABLE `permissionrecord` ("
					+ "`title` VARCHAR NOT NULL , "
					+ "`content` VARCHAR NOT NULL , "
					+ "`pkg` INTEGER NOT NULL , "
					+ "`timestamp` BIGINT NOT NULL , "
					+ "`id` INTEGER PRIMARY KEY AUTOINCREMENT , "
					+ "`action` INTEGER NOT NULL , "
					+ "`type` INTEGER NOT NULL )");
			db.execSQL("CREATE TABLE `bwlist` ("
					+ "`packageName` VARCHAR PRIMARY KEY NOT NULL, "
					+ "`black` INTEGER NOT NULL DEFAULT 0, "
					+ "`white` INTEGER NOT NULL DEFAULT 0, "
					+ "`signature` VARCHAR NOT NULL)");
		} catch (Exception e) {
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		boolean success = true;
		if (oldVersion < 5) { // schemas older than version 5 are not
								// supported
			dropTables(db);
			onCreate(db);
			// Marking the schema as current keeps the version 5 migration below from running on
			// freshly created tables.
			oldVersion = 6;
			success = true;
			Log.i("LBE-Sec",
					"Upgrade unsupported database to latest version, result is "
							+ success);
		}

		if (oldVersion == 5) {
			success = migrateFromV5(db);
			Log.i("LBE-Sec",
					"Upgrade database from vesion 5 to 6, result is " + success);
		}

		if (!success) {
			dropTables(db);
			Log.e("LBE-Sec", "Cleaned old database");
			onCreate(db);
		}
	}
}
