package com.zenralix.security.service.privacy;

import static com.zenralix.security.service.privacy.PrivacyDataTest.row;
import static com.zenralix.security.service.privacy.PrivacyTestApp.MESSENGER;
import static com.zenralix.security.service.privacy.PrivacyTestApp.SYSTEM;
import static com.zenralix.security.service.privacy.PrivacyTestApp.TOOL;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.zenralix.security.bean.EventLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/** The event log store and its where-clause, and the upgrade of a version-5 database file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivacyTestApp.class)
public class PrivacyLogAndUpgradeTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void started() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void whereClauseJoinsGivenFilters() {
        assertEquals("(pkg in (3, 7)) AND (action = 1)", PrivacyLogStore.buildWhereClause(new int[] {3, 7}, null, null, null, 1).toString());
        assertEquals("(pkg = 3) AND (type in (8, 16)) AND (timestamp BETWEEN 1 AND 2)",
                PrivacyLogStore.buildWhereClause(new int[] {3}, new int[] {8, 16}, 1L, 2L, null).toString());
        assertEquals("(timestamp >= 5)", PrivacyLogStore.buildWhereClause(null, null, 5L, null, null).toString());
        assertEquals("(type = 8) AND (timestamp <= 5)", PrivacyLogStore.buildWhereClause(null, new int[] {8}, null, 5L, null).toString());
        assertEquals("", PrivacyLogStore.buildWhereClause(null, null, null, null, null).toString());
    }

    @Test
    public void logsAreAddedQueriedCountedAndDeleted() {
        PrivacyLogStore logs = PrivacyLogStore.getInstance();
        logs.addLog(new EventLog(10010, 8, 100L, "contacts", "", 0));
        logs.addLog(new EventLog(10010, 8, 300L, "contacts", "", 2));
        logs.addLog(new EventLog(10010, 1, 200L, "sms", "to 1", 1));
        logs.addLog(new EventLog(1001, 64, 400L, "imei", "", 2));
        QueryFilter filter = new QueryFilter(new int[] {10010});
        filter.fromTime = 150L;
        List found = logs.queryLogs(filter, "timestamp");
        assertEquals(2, found.size());
        assertEquals(300L, ((EventLog) found.get(0)).getTimestamp());
        assertEquals("to 1", ((EventLog) found.get(1)).getContent());
        assertEquals(2, logs.countWhere("(action = 2)"));
        QueryFilter contacts = new QueryFilter();
        contacts.types = new int[] {8};
        logs.deleteLogs(contacts);
        assertEquals(2, logs.queryLogs(new QueryFilter(), null).size());
    }

    @Test
    public void version5FileIsUpgradedWithTrustAndRulesByUid() {
        PrivacyDatabase.getInstance().close();
        File file = app.getDatabasePath("lbe_security.db");
        SQLiteDatabase.deleteDatabase(file);
        SQLiteDatabase v5 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v5.execSQL("CREATE TABLE packages (uid INTEGER PRIMARY KEY, trust SMALLINT)");
        v5.execSQL("CREATE TABLE permissions (pkg INTEGER, type INTEGER, action INTEGER)");
        v5.execSQL("CREATE TABLE bwlist (packageName VARCHAR PRIMARY KEY NOT NULL, black INTEGER NOT NULL DEFAULT 0, white INTEGER NOT NULL DEFAULT 0, signature VARCHAR NOT NULL)");
        v5.execSQL("INSERT INTO packages VALUES (10010, 0), (1001, 1)");
        v5.execSQL("INSERT INTO permissions VALUES (10010, 8, 0), (10010, 1, 1), (10010, 512, 2), (1001, 64, 0)");
        v5.setVersion(5);
        v5.close();

        PrivacyDatabase.init(app);
        // Rules carried by uid; a rule for a permission the app does not request (root) is added.
        assertArrayEquals(new int[] {512, 1, 8, 1 | 8 | 16 | 128 | 256 | 512, 0}, row(MESSENGER));
        // A trusted uid gets accept for all it carries; its rules are not applied.
        assertArrayEquals(new int[] {64, 0, 0, 64, 1}, row(SYSTEM));
        assertNull(row(TOOL));
        assertEquals(6, PrivacyDatabase.getInstance().getReadableDatabase().getVersion());

        PrivacyPackageCache.init((Application) app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(2), PrivacyPackageCache.getInstance().getPackageByUid(10010).getFlag(512));
    }
}
