package com.zenralix.security.service.core.internal;

import static org.junit.Assert.assertEquals;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wire rules the hook and the app share: the IEventHandler parcels and the native cache slots. */
@RunWith(RobolectricTestRunner.class)
public class BinderRulesTest {

    /** Records each call as "name args..." and answers with its position. */
    static final class Recorder extends EventHandlerStub {
        final List<String> calls = new ArrayList<>();

        int rec(Object... args) {
            calls.add(Arrays.deepToString(args));
            return calls.size();
        }

        public int submitEvent(int a, int b, String c, String d, int e, byte[] f, PendingIntent g, PendingIntent h) { return rec("submitEvent", a, b, c, d, e, f, g != null, h); }
        public int submitBatch(int a, int b, String c, String d, List e, List f, List g) { return rec("submitBatch", a, b, c, d, e, f.size(), g); }
        public int submitAlert(int a, int b, String c, String d, String e, PendingIntent f, PendingIntent g) { return rec("submitAlert", a, b, c, d, e, f, g != null); }
        public int submitPayload(int a, int b, byte[] c, byte[] d, PendingIntent e, PendingIntent f) { return rec("submitPayload", a, b, c, d, e != null, f); }
        public int handleNamed(int a, int b, String c) { return rec("handleNamed", a, b, c); }
        public int handleIntent(int a, int b, Intent c) { return rec("handleIntent", a, b, c.getData()); }
        public int getStatus(int a, int b) { return rec("getStatus", a, b); }
        public int getCount(int a, int b) { return rec("getCount", a, b); }
        public int getCountWithFlag(int a, int b, int c) { return rec("getCountWithFlag", a, b, c); }
        public int getCountNamed(int a, int b, String c) { return rec("getCountNamed", a, b, c); }
        public int getLevel(int a, int b) { return rec("getLevel", a, b); }
        public int getLevelWithFlag(int a, int b, int c) { return rec("getLevelWithFlag", a, b, c); }
        public int getLevelNamed(int a, int b, String c) { return rec("getLevelNamed", a, b, c); }
        public int getStateWithFlag(int a, int b, int c) { return rec("getStateWithFlag", a, b, c); }
        public int getMode(int a, int b) { return rec("getMode", a, b); }
        public int getModeNamed(int a, int b, String c) { return rec("getModeNamed", a, b, c); }
        public int getType(int a, int b) { return rec("getType", a, b); }
        public int getTypeNamed(int a, int b, String c) { return rec("getTypeNamed", a, b, c); }
        public int getIndex(int a, int b) { return rec("getIndex", a, b); }
        public int getOffset(int a, int b) { return rec("getOffset", a, b); }
        public int getLimit(int a, int b) { return rec("getLimit", a, b); }
        public int getTimeout(int a, int b) { return rec("getTimeout", a, b); }
        public int getDelay(int a, int b) { return rec("getDelay", a, b); }
        public int getRetry(int a, int b) { return rec("getRetry", a, b); }
        public int getCapacity(int a, int b) { return rec("getCapacity", a, b); }
        public int getWindow(int a, int b) { return rec("getWindow", a, b); }
        public boolean isAllowed(String[] a) { return rec("isAllowed", (Object) a) > 0; }
    }

    @Test
    public void everyEventHandlerCallCrossesTheBinderWithItsArgumentsInOrder() throws Exception {
        Recorder stub = new Recorder();
        IEventHandler hook = new EventHandlerProxy(stub);
        PendingIntent sent = PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), 0, new Intent("SENT"), PendingIntent.FLAG_IMMUTABLE);
        int[] answers = {
            hook.submitEvent(1, 2, "to", "sc", 3, new byte[] {4, 5}, sent, null),
            hook.submitBatch(1, 2, "to", "sc", Arrays.asList("a", "b"), Arrays.asList(sent, sent), null),
            hook.submitAlert(1, 2, "to", "sc", "text", null, sent),
            hook.submitPayload(1, 2, new byte[] {6}, new byte[] {7, 8}, sent, null),
            hook.handleNamed(1, 2, "contacts"),
            hook.handleIntent(1, 2, new Intent(Intent.ACTION_CALL, Uri.parse("tel:123"))),
            hook.getStatus(1, 2), hook.getCount(3, 4), hook.getCountWithFlag(1, 2, 5), hook.getCountNamed(1, 2, "gps"),
            hook.getLevel(5, 6), hook.getLevelWithFlag(1, 2, 6), hook.getLevelNamed(1, 2, "network"),
            hook.getStateWithFlag(1, 2, 16), hook.getMode(7, 8), hook.getModeNamed(1, 2, "555"), hook.getType(9, 10),
            hook.getTypeNamed(1, 2, "556"), hook.getIndex(11, 12), hook.getOffset(13, 14), hook.getLimit(15, 16),
            hook.getTimeout(17, 18), hook.getDelay(19, 20), hook.getRetry(21, 22), hook.getCapacity(23, 24),
            hook.getWindow(25, 26), hook.isAllowed(new String[] {"p"}) ? 27 : -1,
        };
        for (int i = 0; i < answers.length; i++)
            assertEquals(i + 1, answers[i]);
        assertEquals(Arrays.asList(
            "[submitEvent, 1, 2, to, sc, 3, [4, 5], true, null]",
            "[submitBatch, 1, 2, to, sc, [a, b], 2, null]",
            "[submitAlert, 1, 2, to, sc, text, null, true]",
            "[submitPayload, 1, 2, [6], [7, 8], true, null]",
            "[handleNamed, 1, 2, contacts]",
            "[handleIntent, 1, 2, tel:123]",
            "[getStatus, 1, 2]", "[getCount, 3, 4]", "[getCountWithFlag, 1, 2, 5]", "[getCountNamed, 1, 2, gps]",
            "[getLevel, 5, 6]", "[getLevelWithFlag, 1, 2, 6]", "[getLevelNamed, 1, 2, network]",
            "[getStateWithFlag, 1, 2, 16]", "[getMode, 7, 8]", "[getModeNamed, 1, 2, 555]", "[getType, 9, 10]",
            "[getTypeNamed, 1, 2, 556]", "[getIndex, 11, 12]", "[getOffset, 13, 14]", "[getLimit, 15, 16]",
            "[getTimeout, 17, 18]", "[getDelay, 19, 20]", "[getRetry, 21, 22]", "[getCapacity, 23, 24]",
            "[getWindow, 25, 26]", "[isAllowed, [p]]"), stub.calls);
    }

    /** Each permission type has its own slot per uid and pid; only reject (0) and accept (2) are kept. */
    @Test
    public void nativeCacheKeepsRejectAndAcceptPerTypeUidAndPid() {
        int[] types = {4, 8, 16, 32, 64, 1024, 2048, 2};
        for (int i = 0; i < types.length; i++) {
            int pid = 500 + i;
            NativeCache.cacheAction(9001, pid, types[i], 0);
            for (int type : types)
                assertEquals(type == types[i] ? 0 : -1, NativeCache.checkCachedAction(9001, pid, type));
            assertEquals(-1, NativeCache.checkCachedAction(9002, pid, types[i]));
        }
        NativeCache.cacheAction(9001, 500, 4, 2);
        assertEquals(2, NativeCache.checkCachedAction(9001, 500, 4));
        NativeCache.cacheAction(9001, 600, 8, 1);
        NativeCache.cacheAction(9001, 600, 128, 0);
        assertEquals(-1, NativeCache.checkCachedAction(9001, 600, 8));
        assertEquals(-1, NativeCache.checkCachedAction(9001, 600, 128));
    }
}
