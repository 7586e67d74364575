package com.zenralix.security.service.report;

import static com.zenralix.security.ReportTestSupport.awaitReportWorker;
import static com.zenralix.security.ReportTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zenralix.security.LBEApplication;
import com.zenralix.security.service.apps.CrashReporter;

import com.zenralix.security.service.privacy.PrivacyPackageCache;
import com.zenralix.security.stubs.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** J22 crash report, J23 daily package snapshot and J24 action counters, as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final long today = System.currentTimeMillis() / 86400000L;

    private ReportMessage queue(String name) throws Exception {
        try (FileInputStream in = new FileInputStream(new File(context.getFilesDir(), "cache/" + name))) {
            return ReportMessage.newBuilder().mergeFrom(in).build();
        }
    }

    @Test
    public void packageEventsFillTheDayFileAndOlderDaysGoToTheUploadQueue() throws Exception {
        ReportManager manager = awaitReportWorker();
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.watched";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(context.getPackageManager()).installPackage(app);
        PrivacyPackageCache.getInstance().addPackage(app.packageName);
        shadowOf(Looper.getMainLooper()).idle();
        // The worker first takes the queued updates, whose rescheduling would drop an earlier flush,
        // then flushes; the day file is read once the write is done.
        shadowOf(manager.handler.getLooper()).idle();
        manager.handler.sendEmptyMessage(2);
        shadowOf(manager.handler.getLooper()).idle();
        File todayFile = new File(DeviceUtils.getInfoDir(context), String.format("%08d.inf", today));
        assertTrue(todayFile.exists());
        ReportInfoBuilder day = ReportRulesTest.readDay(today);
        int flags = -1;
        for (int i = 0; i < day.getPackageCount(); i++) {
            if (app.packageName.equals(day.getPackage(i).getPackageName())) flags = day.getPackage(i).toBuilder().getFlags();
        }
        // A new package event marks the installed app (32) with the event's bit (256).
        assertEquals(32 | 256, flags);

        ReportInfoBuilder older = ReportInfo.newBuilder().setDate(today - 1);
        older.addPackage(PackageEntry.newBuilder().setPackageName("old.day"));
        File olderFile = new File(DeviceUtils.getInfoDir(context), String.format("%08d.inf", today - 1));
        try (FileOutputStream out = new FileOutputStream(olderFile)) {
            older.build().writeTo(out);
        }
        manager.handler.sendEmptyMessage(4);
        waitFor(() -> !olderFile.exists());
        ReportMessage queued = queue("cache.inf");
        assertEquals(1, queued.getInfoCount());
        assertEquals("old.day", queued.infos.get(0).packages.get(0).getPackageName());
    }

    @Test
    public void crashSavedByCrashReporterIsSentAtTheNextStart() throws Exception {
        ServerStandIn server = ServerStandIn.start();
        new CrashReporter(context, (thread, e) -> { }).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        ((LBEApplication) context).onCreate();
        waitFor(() -> server.errorReports.size() == 1);
        assertTrue(server.errorReports.get(0).get("stacktrace").contains("IllegalStateException: boom"));
        assertEquals("1.0.0", server.errorReports.get(0).get("app_ver"));
        assertNull(PreferenceManager.getDefaultSharedPreferences(context).getString("last_error_report", null));
    }

    @Test
    public void actionCountersOfAnEndedDayGoToTheUploadQueue() throws Exception {
        ActionDispatcher dispatcher = ActionDispatcher.getInstance();
        waitFor(() -> dispatcher.handler != null);
        dispatcher.dispatch(32);
        dispatcher.recordAction(31);
        dispatcher.performAction(32);
        // the counters of this "day" are dated yesterday, so the next tick closes the day
        dispatcher.handler.post(() -> dispatcher.stats.setDate(today - 1));
        dispatcher.handler.sendEmptyMessage(4);
        // The trace file is read once the worker has written it.
        shadowOf(dispatcher.handler.getLooper()).idle();
        File traces = new File(context.getFilesDir(), "cache/cache.hbt");
        assertTrue(traces.exists());
        ReportMessage queued = queue("cache.hbt");
        assertEquals(1, queued.getTraceCount());
        TraceReport trace = queued.traces.get(0);
        assertEquals(today - 1, (long) trace.date);
        assertEquals(2, trace.counts[32]);
        assertEquals(1, trace.counts[31]);
        assertEquals(0, dispatcher.stats.getEvent32Count());
    }
}
