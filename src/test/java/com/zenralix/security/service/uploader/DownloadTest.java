package com.zenralix.security.service.uploader;

import static com.zenralix.security.ReportTestSupport.clickDialogButton;
import static com.zenralix.security.ReportTestSupport.latestDialogText;
import static com.zenralix.security.ReportTestSupport.setNetwork;
import static com.zenralix.security.ReportTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zenralix.security.shuame.R;
import com.zenralix.security.stubs.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/** J11: the update download waits for the network, resumes after a broken connection, fires its intent; its prompt. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void downloadWaitsForTheNetworkAndResumesAfterABrokenConnection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerStandIn server = ServerStandIn.start();
        byte[] apk = new byte[150000];
        new Random(1).nextBytes(apk);
        server.holdUpdate(1020003, "fixes", apk);
        server.breakDownloadAt = 60000;
        ShadowEnvironment.setExternalStorageState("mounted");
        setNetwork(-1, false);

        DownloadManager manager = DownloadManager.getInstance();
        manager.enqueue(new URL("http://www.report-server.example" + ServerStandIn.UPDATE_PATH), "com.zenralix.security.apk", "Update",
                PendingIntent.getBroadcast(app, 0, new Intent("com.zenralix.security.intent.upgrade.main"), 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadPromptActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.ranges.isEmpty());

        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        File file = new File(manager.downloadDir, "com.zenralix.security.apk");
        waitFor(file::exists);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(Arrays.asList("", "bytes=60000-"), server.ranges);
        Intent done = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.zenralix.security.intent.upgrade.main".equals(i.getAction())).findFirst().get();
        assertTrue(done.getBooleanExtra("dm_extra_result", false));
    }

    @Test
    public void unreachableDownloadIsRetriedFiveTimesThenItsPromptReportsTheFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState("mounted");
        setNetwork(-1, false);
        DownloadManager.getInstance().enqueue(new URL("http://unreachable.example/update.apk"), "update.apk", "Update", null);
        shadowOf(Looper.getMainLooper()).idle();
        DownloadPromptActivity prompt = Robolectric.buildActivity(DownloadPromptActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        waitFor(prompt::isFinishing);
        Intent failure = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadManager.REASON_RETRYFAILURE, failure.getIntExtra(DownloadManager.EXTRA_REASON, 0));
        DownloadPromptActivity shown = Robolectric.buildActivity(DownloadPromptActivity.class, failure).setup().get();
        assertTrue(latestDialogText().startsWith(app.getString(R.string.DownloadManager_Failed, "Update") + "\n"
                + app.getString(R.string.DownloadManager_Reason_RETRYFAILURE)));
        clickDialogButton(app.getString(android.R.string.ok));
        assertTrue(shown.isFinishing());
    }

    @Test
    public void promptRunsTheDownloadInTheBackgroundOrCancelsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        setNetwork(-1, false);
        URL url = new URL("http://www.report-server.example" + ServerStandIn.UPDATE_PATH);
        DownloadManager manager = DownloadManager.getInstance();
        manager.enqueue(url, "com.zenralix.security.apk", "Update", null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        DownloadPromptActivity first = Robolectric.buildActivity(DownloadPromptActivity.class, prompt).setup().get();
        assertTrue(latestDialogText().contains(app.getString(R.string.DownloadManager_Hint, "Update")));
        assertNull(shadowOf(nm).getNotification(url.toString(), 7));
        clickDialogButton(app.getString(R.string.DownloadManager_Background));
        assertTrue(first.isFinishing());
        assertNotNull(shadowOf(nm).getNotification(url.toString(), 7));
        // A second download's notice opens the prompt of that download.
        URL other = new URL("http://www.report-server.example/other.apk");
        manager.enqueue(other, "other.apk", "Other", null);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(DownloadPromptActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        clickDialogButton(app.getString(R.string.DownloadManager_Background));
        Intent open = shadowOf(shadowOf(nm).getNotification(other.toString(), 7).contentIntent).getSavedIntent();
        assertEquals(other.toString(), open.getStringExtra("extra_url"));

        Robolectric.buildActivity(DownloadPromptActivity.class, prompt).setup();
        clickDialogButton(app.getString(R.string.DownloadManager_Cancel));
        assertNull(manager.getTask(url));
    }
}
