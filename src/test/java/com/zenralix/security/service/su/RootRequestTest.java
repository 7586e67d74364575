package com.zenralix.security.service.su;

import static com.zenralix.security.ReportTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.CheckBox;

import com.zenralix.security.bean.EventLog;
import com.zenralix.security.service.privacy.PrivacyLogStore;
import com.zenralix.security.service.privacy.PrivacyPackageCache;
import com.zenralix.security.service.privacy.PrivacyTestApp;
import com.zenralix.security.service.privacy.QueryFilter;
import com.zenralix.security.shuame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/** J17: a su client asks SuContentProvider (declared in the manifest) for a decision. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivacyTestApp.class)
public class RootRequestTest {
    final Application app = RuntimeEnvironment.getApplication();
    PrivacyPackageCache cache;

    @Before
    public void started() {
        shadowOf(Looper.getMainLooper()).idle();
        cache = PrivacyPackageCache.getInstance();
    }

    String ask(String path) throws Exception {
        ParcelFileDescriptor fd = app.getContentResolver().openFileDescriptor(Uri.parse("content://com.zenralix.security.shuame.su/" + path), "r");
        BufferedReader in = new BufferedReader(new FileReader(fd.getFileDescriptor()));
        String answer = in.readLine();
        in.close();
        return answer;
    }

    List logs(int uid) {
        return PrivacyLogStore.getInstance().queryLogs(new QueryFilter(new int[] {uid}), "id");
    }

    @Test
    public void answersFromTheRootRuleAndLogs() throws Exception {
        assertTrue(ask("x").matches("[0-9A-F]{256}"));
        cache.updatePermissionFlags(cache.getPackageByUid(10010), 512, 0);
        assertEquals("reject", ask("77/10010"));
        cache.updatePermissionFlags(cache.getPackageByUid(10010), 512, 2);
        assertEquals("accept", ask("78/10010"));
        List logged = logs(10010);
        assertEquals(2, ((EventLog) logged.get(0)).getAction());
        assertEquals(0, ((EventLog) logged.get(1)).getAction());
        assertEquals(512, ((EventLog) logged.get(1)).getType());
        // Uids below 10000 and uids with no app are accepted; only a known app is logged.
        assertEquals("accept", ask("79/10099"));
        assertEquals("accept", ask("80/1001"));
        assertEquals(0, logs(10099).size());
        assertEquals(1, logs(1001).size());
    }

    @Test
    public void promptAsksTheUserAndRemembersTheAnswer() throws Exception {
        assertEquals("prompt", ask("81/10010"));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        waitFor(() -> windows.getViews().stream().anyMatch(v -> v.findViewById(R.id.accept) != null));
        View prompt = windows.getViews().stream().filter(v -> v.findViewById(R.id.accept) != null).findFirst().get();
        ((CheckBox) prompt.findViewById(R.id.event_remember)).setChecked(true);
        prompt.findViewById(R.id.accept).performClick();
        waitFor(() -> !logs(10010).isEmpty());
        assertEquals(2, ((EventLog) logs(10010).get(0)).getAction());
        assertEquals(Integer.valueOf(2), cache.getPackageByUid(10010).getFlag(512));
        assertEquals("accept", ask("82/10010"));
    }
}
