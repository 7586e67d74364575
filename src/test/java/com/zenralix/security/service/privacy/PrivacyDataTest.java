package com.zenralix.security.service.privacy;

import static com.zenralix.security.service.privacy.PrivacyTestApp.MESSENGER;
import static com.zenralix.security.service.privacy.PrivacyTestApp.SYSTEM;
import static com.zenralix.security.service.privacy.PrivacyTestApp.TOOL;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zenralix.security.LBEApplication;
import com.zenralix.security.ReportTestSupport;
import com.zenralix.security.bean.EventLog;
import com.zenralix.security.bean.HipsPermissions;
import com.zenralix.security.bean.PackageRecord;
import com.zenralix.security.service.core.CoreService;
import com.zenralix.security.stubs.SecLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * J18 privacy data as LBEApplication.onCreate joins it: lbe_security.db, the package cache built at
 * start, the black/white list, PackageMonitor and the event log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivacyTestApp.class)
public class PrivacyDataTest {
    final LBEApplication app = (LBEApplication) RuntimeEnvironment.getApplication();
    PrivacyPackageCache cache;

    @Before
    public void started() {
        shadowOf(Looper.getMainLooper()).idle();
        cache = PrivacyPackageCache.getInstance();
    }

    static SQLiteDatabase db() {
        return PrivacyDatabase.getInstance().getWritableDatabase();
    }

    /** The package row as {accept, prompt, reject, mask, trust}, null when absent. */
    static int[] row(String name) {
        Cursor c = db().query("package", new String[] {"accept", "prompt", "reject", "mask", "trust"}, "package=?", new String[] {name}, null, null, null);
        try {
            return c.moveToFirst() ? new int[] {c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4)} : null;
        } finally {
            c.close();
        }
    }

    void broadcast(String action, String name, int uid) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + name)).putExtra(Intent.EXTRA_UID, uid));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startCreatesTablesAndBuildsPackageCache() {
        Cursor c = db().rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('package','permissionrecord','bwlist')", null);
        assertEquals(3, c.getCount());
        c.close();
        // A new app is untrusted and carries its permissions with -1 rules: a mask and no action bits.
        assertArrayEquals(new int[] {0, 0, 0, 1 | 8 | 16 | 128 | 256, 0}, row(MESSENGER));
        assertArrayEquals(new int[] {0, 0, 0, 0, 0}, row(TOOL));
        PackageRecord messenger = cache.getPackageByUid(10010);
        assertEquals(MESSENGER, messenger.getPackageName());
        assertEquals(Integer.valueOf(-1), messenger.getFlag(8));
        assertNull(messenger.getFlag(512));
        assertFalse(messenger.isSystemPackage());
        assertTrue(cache.getPackageByUid(1001).isSystemPackage());
        // The app itself is allowed everything, so it starts trusted with every rule accept.
        PackageRecord self = cache.getPackageByName(app.getPackageName());
        assertTrue(self.isTrusted());
        assertEquals(row(app.getPackageName())[3], row(app.getPackageName())[0]);

        List names = new ArrayList();
        for (Object r : cache.listPackages(Boolean.FALSE, HipsPermissions.allGroup.getPermissionIds()))
            names.add(((PackageRecord) r).getPackageName());
        assertTrue(names.contains(MESSENGER) && names.contains(SYSTEM));
        assertFalse(names.contains(TOOL));
        assertEquals(1, cache.countPackages(Boolean.FALSE, new int[] {1}));
    }

    @Test
    public void editsWriteRowsCallListenersAndSurviveRestart() throws Exception {
        final List events = new ArrayList();
        PrivacyListener listener = new PrivacyListener() {
            public void onFlagChanged(PackageRecord r, int permission) {
                events.add("flag " + permission);
            }

            public void onPackageChanged(PackageRecord r) {
            }

            public void onPackageRemoved(PackageRecord r) {
            }

            public void onPackageReset(PackageRecord r) {
                events.add("reset " + r.getUid());
            }
        };
        cache.addListener(listener);
        ReportTestSupport.awaitReportWorker();
        PackageRecord messenger = cache.getPackageByUid(10010);
        cache.updatePermissionFlags(messenger, 8, 0);
        cache.updatePermissionFlags(messenger, 1, 1);
        // The root bit has no Android permission: it is added with the default rule when asked for.
        cache.updatePermissionFlag(messenger, 512);
        assertArrayEquals(new int[] {0, 1, 8, 1 | 8 | 16 | 128 | 256 | 512, 0}, row(MESSENGER));
        // Trust makes every rule accept except the two network bits, which keep theirs.
        cache.setDefaultAllowed(messenger, true);
        assertArrayEquals(new int[] {1 | 8 | 16 | 512, 0, 0, 1 | 8 | 16 | 128 | 256 | 512, 1}, row(MESSENGER));
        assertEquals(Integer.valueOf(-1), messenger.getFlag(128));
        assertEquals("[flag 8, flag 1, flag 512, reset 10010]", events.toString());

        cache.setDefaultAllowed(messenger, false);
        cache.updatePermissionFlags(messenger, 16, 2);
        PrivacyPackageCache.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        PackageRecord reloaded = PrivacyPackageCache.getInstance().getPackageByUid(10010);
        assertFalse(reloaded.isTrusted());
        assertEquals(Integer.valueOf(2), reloaded.getFlag(16));
        assertEquals(Integer.valueOf(-1), reloaded.getFlag(512));
        assertEquals(Integer.valueOf(-1), reloaded.getFlag(8));
    }

    /** bwlist.ini as an asset: [name, allow bits, deny bits, signature MD5]. */
    Application withBwList(String json) throws Exception {
        return ReportTestSupport.withAssets(app, "bwlist.ini", json);
    }

    @Test
    public void bwListImportedOnceAndMergedIntoNewPackages() throws Exception {
        PackageInfo listed = PrivacyTestApp.install(app, "com.example.listed", 10030, 0, "android.permission.READ_SMS", "android.permission.ACCESS_FINE_LOCATION", "android.permission.CALL_PHONE");
        PrivacyTestApp.install(app, "com.example.forged", 10031, 0, "android.permission.READ_SMS", "android.permission.ACCESS_FINE_LOCATION");
        String hash = BwListPolicy.md5OfSignatures(listed.signatures);
        // A phone whose earlier start did not get through the import (no list yet) imports at the next start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("PrivacyBwListVersion").commit();
        BwListPolicy.importBwListIfNeeded(withBwList("{\"Packages\":[[\"com.example.listed\",32,4,\"" + hash + "\"],"
                + "[\"com.example.forged\",32,4,\"" + hash + "\"]]}"));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("PrivacyBwListVersion", -1));
        BwListPolicy.importBwListIfNeeded(withBwList("{\"Packages\":[[\"com.example.other\",1,1,\"00\"]]}"));
        Cursor c = db().query("bwlist", new String[] {"packageName", "black", "white"}, "packageName LIKE 'com.example.%'", null, null, null, "packageName");
        List names = new ArrayList();
        while (c.moveToNext())
            names.add(c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2));
        c.close();
        assertTrue(names.contains("com.example.listed 4 32"));
        assertFalse(names.toString().contains("com.example.other"));

        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.listed", 10030);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.forged", 10031);
        // Allow bits accept, deny bits reject, the rest keep the default; only with the listed signature.
        assertArrayEquals(new int[] {32, 0, 4, 2 | 4 | 32, 0}, row("com.example.listed"));
        assertArrayEquals(new int[] {0, 0, 0, 4 | 32, 0}, row("com.example.forged"));
        assertEquals(Integer.valueOf(0), cache.getPackageByUid(10030).getFlag(4));
    }

    @Test
    public void packageMonitorAddsNotifiesAndRemoves() {
        SecLoader.install();
        CoreService.getInstance().start();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PrivacyTestApp.install(app, "com.example.game", 10040, 0, "android.permission.READ_CONTACTS");
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.game", 10040);
        assertEquals("com.example.game", cache.getPackageByUid(10040).getPackageName());
        assertEquals(1, shadowOf(nm).size());
        Notification notice = shadowOf(nm).getNotification("10040", 3);
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(10040, open.getIntExtra("package_id", 0));
        PrivacyLogStore logs = PrivacyLogStore.getInstance();
        logs.addLog(new EventLog(10040, 8, 1L, "t", "", 0));
        // An update sends a removal marked replacing, then an add: the app keeps its log and is not
        // announced again.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game"))
            .putExtra(Intent.EXTRA_UID, 10040).putExtra(Intent.EXTRA_REPLACING, true));
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.game", 10040);
        assertSame(notice, shadowOf(nm).getNotification("10040", 3));
        assertEquals(1, logs.countWhere("pkg = 10040"));

        logs.addLog(new EventLog(10010, 8, 1L, "t", "", 0));
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.game", 10040);
        assertNull(cache.getPackageByUid(10040));
        assertEquals(0, shadowOf(nm).size());
        assertEquals(0, logs.countWhere("pkg = 10040"));
        assertEquals(1, logs.countWhere("pkg = 10010"));
    }
}
