package com.zenralix.security.ui;

import static com.zenralix.security.ReportTestSupport.latestDialogText;
import static com.zenralix.security.ReportTestSupport.setNetwork;
import static com.zenralix.security.ReportTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.zenralix.security.shuame.R;
import com.zenralix.security.stubs.ServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** J9: feedback reaches the feedback server; short text, no network and server errors are answered. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private ServerStandIn server;
    private FeedbackActivity activity;

    @Before
    public void open() throws Exception {
        server = ServerStandIn.start();
        setNetwork(ConnectivityManager.TYPE_WIFI, false);
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    private void send(String text, int answer) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.EditText)).setText(text);
        activity.findViewById(R.id.sendbutton).performClick();
        waitFor(() -> latestDialogText().contains(activity.getString(answer)));
    }

    private String draft() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("feedback", null);
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        send("Works well", R.string.Feedback_Success);
        Map<String, String> sent = server.feedback.get(0);
        assertEquals("Works well", sent.get("content"));
        assertEquals(activity.getPackageName(), sent.get("pkg"));
        assertEquals("1.0.0", sent.get("ver"));
        assertEquals("", draft());
    }

    @Test
    public void shortTextNoNetworkAndServerErrorAreAnswered() throws Exception {
        send("ab", R.string.Feedback_ErrorInput);
        setNetwork(-1, false);
        send("some text", R.string.Feedback_NetError);
        setNetwork(ConnectivityManager.TYPE_WIFI, false);
        server.down = true;
        send("other text", R.string.Feedback_Error);
        assertEquals("other text", draft());
        assertTrue(server.feedback.isEmpty());
    }
}
