package com.zenralix.security.ui.update;

import static com.zenralix.security.ReportTestSupport.clickDialogButton;
import static com.zenralix.security.ReportTestSupport.latestDialogText;
import static com.zenralix.security.ReportTestSupport.setNetwork;
import static com.zenralix.security.ReportTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.zenralix.security.shuame.R;
import com.zenralix.security.stubs.ServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/** J10: the update check from the menu asks the report server; "no update" or the offer and its download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.start();
        setNetwork(ConnectivityManager.TYPE_WIFI, false);
    }

    private void checkUpdate() {
        UpdateManagerActivity.start(app);
        Robolectric.buildActivity(UpdateManagerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    @Test
    public void sameVersionOnTheServerGivesNoUpdate() throws Exception {
        server.holdUpdate(1000000, "same", new byte[1]);
        checkUpdate();
        waitFor(() -> latestDialogText().contains(app.getString(R.string.Update_NoUpdate)));
        assertEquals(1, server.clients.size());
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        byte[] apk = "new version".getBytes();
        server.holdUpdate(1020003, "Fixes", apk);
        ShadowEnvironment.setExternalStorageState("mounted");
        checkUpdate();
        waitFor(() -> latestDialogText().contains(app.getString(R.string.Update_MainVersion, "1.2.3", "Fixes")));
        clickDialogButton(app.getString(R.string.Update_Download));
        File file = new File(Environment.getExternalStorageDirectory() + "/" + app.getPackageName(), "com.zenralix.security.apk");
        waitFor(file::exists);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
