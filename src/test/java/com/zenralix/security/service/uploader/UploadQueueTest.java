package com.zenralix.security.service.uploader;

import static com.zenralix.security.ReportTestSupport.setNetwork;
import static com.zenralix.security.ReportTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.zenralix.security.service.report.DeviceUtils;
import com.zenralix.security.service.report.ReportInfo;
import com.zenralix.security.service.report.ReportMessage;
import com.zenralix.security.service.report.TraceReport;
import com.zenralix.security.stubs.ServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

/** J25 statistics upload and J12 new-version notification, with the upload queue's size rule. */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final UploadManager manager = UploadManager.getInstance();
    private ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.start();
    }

    private static ReportInfo day(String deviceId) {
        return ReportInfo.newBuilder().setDate(1).setDeviceId(deviceId).build();
    }

    private static ReportMessage read(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return ReportMessage.newBuilder().mergeFrom(in).build();
        }
    }

    @Test
    public void queueDropsTheOldestInfosOverTheSizeLimit() throws Exception {
        char[] filler = new char[20000];
        Arrays.fill(filler, 'x');
        ReportInfo[] days = new ReportInfo[4];
        for (int i = 0; i < days.length; i++) {
            days[i] = day(i + new String(filler));
            manager.cacheReport(days[i]);
        }
        ReportMessage queued = read(manager.infoFile);
        assertTrue(queued.getSerializedSize() <= 65536);
        assertArrayEquals(ReportMessage.newBuilder().addInfo(days[1]).addInfo(days[2]).addInfo(days[3]).build().toByteArray(),
                queued.toByteArray());
    }

    @Test
    public void wifiConnectionUploadsTheQueueToTheServer() throws Exception {
        setNetwork(-1, false);
        manager.cacheReport(day("device"));
        manager.cacheTrace(TraceReport.newBuilder().setEvent31Count(2).build());
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        waitFor(() -> server.reports.size() == 1);
        assertEquals(1, server.reports.get(0).getInfoCount());
        assertEquals(1, server.reports.get(0).getTraceCount());
        assertEquals(DeviceUtils.getVersionCode(), server.clients.get(0).getVersionCode());
        assertFalse(manager.infoFile.exists());
        assertFalse(manager.traceFile.exists());
    }

    @Test
    public void mobileNetworkSendsOnlyTracesAndNothingWhenWifiOnly() throws Exception {
        setNetwork(-1, false);
        manager.cacheReport(day("device"));
        manager.cacheTrace(TraceReport.newBuilder().setEvent33Count(1).build());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("send_with_wifi_only", true).commit();
        setNetwork(ConnectivityManager.TYPE_MOBILE, true);
        assertTrue(manager.traceFile.exists());

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("send_with_wifi_only", false).commit();
        setNetwork(ConnectivityManager.TYPE_MOBILE, true);
        waitFor(() -> server.reports.size() == 1);
        assertEquals(0, server.reports.get(0).getInfoCount());
        assertEquals(1, server.reports.get(0).getTraceCount());
        assertTrue(manager.infoFile.exists());
    }

    @Test
    public void answerOfferingANewerVersionPostsTheNotification() throws Exception {
        server.holdUpdate(1020003, "fixes", new byte[16]);
        setNetwork(-1, false);
        manager.cacheTrace(TraceReport.newBuilder().setEvent34Count(1).build());
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getNotification(8) != null);
    }
}
