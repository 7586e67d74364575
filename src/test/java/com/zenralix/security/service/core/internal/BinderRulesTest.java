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

        public int checkSendData(int a, int b, String c, String d, int e, byte[] f, PendingIntent g, PendingIntent h) { return rec("checkSendData", a, b, c, d, e, f, g != null, h); }
        public int checkSendMultipartText(int a, int b, String c, String d, List e, List f, List g) { return rec("checkSendMultipartText", a, b, c, d, e, f.size(), g); }
        public int checkSendText(int a, int b, String c, String d, String e, PendingIntent f, PendingIntent g) { return rec("checkSendText", a, b, c, d, e, f, g != null); }
        public int checkSendRawPdu(int a, int b, byte[] c, byte[] d, PendingIntent e, PendingIntent f) { return rec("checkSendRawPdu", a, b, c, d, e != null, f); }
        public int checkProviderAccess(int a, int b, String c) { return rec("checkProviderAccess", a, b, c); }
        public int checkCallIntent(int a, int b, Intent c) { return rec("checkCallIntent", a, b, c.getData()); }
        public int checkDeviceId(int a, int b) { return rec("checkDeviceId", a, b); }
        public int checkDeviceSvn(int a, int b) { return rec("checkDeviceSvn", a, b); }
        public int checkAdjustRingerVolume(int a, int b, int c) { return rec("checkAdjustRingerVolume", a, b, c); }
        public int checkLocationUpdates(int a, int b, String c) { return rec("checkLocationUpdates", a, b, c); }
        public int checkSubscriberId(int a, int b) { return rec("checkSubscriberId", a, b); }
        public int checkAdjustVolumeInCall(int a, int b, int c) { return rec("checkAdjustVolumeInCall", a, b, c); }
        public int checkLastKnownLocation(int a, int b, String c) { return rec("checkLastKnownLocation", a, b, c); }
        public int checkPhoneStateListen(int a, int b, int c) { return rec("checkPhoneStateListen", a, b, c); }
        public int checkSimSerialNumber(int a, int b) { return rec("checkSimSerialNumber", a, b); }
        public int checkCallNumber(int a, int b, String c) { return rec("checkCallNumber", a, b, c); }
        public int checkLine1Number(int a, int b) { return rec("checkLine1Number", a, b); }
        public int checkDial(int a, int b, String c) { return rec("checkDial", a, b, c); }
        public int checkCellLocation(int a, int b) { return rec("checkCellLocation", a, b); }
        public int checkNeighboringCells(int a, int b) { return rec("checkNeighboringCells", a, b); }
        public int checkCallState(int a, int b) { return rec("checkCallState", a, b); }
        public int checkEndCall(int a, int b) { return rec("checkEndCall", a, b); }
        public int checkAnswerCall(int a, int b) { return rec("checkAnswerCall", a, b); }
        public int checkSilenceRinger(int a, int b) { return rec("checkSilenceRinger", a, b); }
        public int checkCancelMissedCalls(int a, int b) { return rec("checkCancelMissedCalls", a, b); }
        public int checkRilVolumeInCall(int a, int b) { return rec("checkRilVolumeInCall", a, b); }
        public boolean isAllowed(String[] a) { return rec("isAllowed", (Object) a) > 0; }
    }

    @Test
    public void everyEventHandlerCallCrossesTheBinderWithItsArgumentsInOrder() throws Exception {
        Recorder stub = new Recorder();
        IEventHandler hook = new EventHandlerProxy(stub);
        PendingIntent sent = PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), 0, new Intent("SENT"), PendingIntent.FLAG_IMMUTABLE);
        int[] answers = {
            hook.checkSendData(1, 2, "to", "sc", 3, new byte[] {4, 5}, sent, null),
            hook.checkSendMultipartText(1, 2, "to", "sc", Arrays.asList("a", "b"), Arrays.asList(sent, sent), null),
            hook.checkSendText(1, 2, "to", "sc", "text", null, sent),
            hook.checkSendRawPdu(1, 2, new byte[] {6}, new byte[] {7, 8}, sent, null),
            hook.checkProviderAccess(1, 2, "contacts"),
            hook.checkCallIntent(1, 2, new Intent(Intent.ACTION_CALL, Uri.parse("tel:123"))),
            hook.checkDeviceId(1, 2), hook.checkDeviceSvn(3, 4), hook.checkAdjustRingerVolume(1, 2, 5), hook.checkLocationUpdates(1, 2, "gps"),
            hook.checkSubscriberId(5, 6), hook.checkAdjustVolumeInCall(1, 2, 6), hook.checkLastKnownLocation(1, 2, "network"),
            hook.checkPhoneStateListen(1, 2, 16), hook.checkSimSerialNumber(7, 8), hook.checkCallNumber(1, 2, "555"), hook.checkLine1Number(9, 10),
            hook.checkDial(1, 2, "556"), hook.checkCellLocation(11, 12), hook.checkNeighboringCells(13, 14), hook.checkCallState(15, 16),
            hook.checkEndCall(17, 18), hook.checkAnswerCall(19, 20), hook.checkSilenceRinger(21, 22), hook.checkCancelMissedCalls(23, 24),
            hook.checkRilVolumeInCall(25, 26), hook.isAllowed(new String[] {"p"}) ? 27 : -1,
        };
        for (int i = 0; i < answers.length; i++)
            assertEquals(i + 1, answers[i]);
        assertEquals(Arrays.asList(
            "[checkSendData, 1, 2, to, sc, 3, [4, 5], true, null]",
            "[checkSendMultipartText, 1, 2, to, sc, [a, b], 2, null]",
            "[checkSendText, 1, 2, to, sc, text, null, true]",
            "[checkSendRawPdu, 1, 2, [6], [7, 8], true, null]",
            "[checkProviderAccess, 1, 2, contacts]",
            "[checkCallIntent, 1, 2, tel:123]",
            "[checkDeviceId, 1, 2]", "[checkDeviceSvn, 3, 4]", "[checkAdjustRingerVolume, 1, 2, 5]", "[checkLocationUpdates, 1, 2, gps]",
            "[checkSubscriberId, 5, 6]", "[checkAdjustVolumeInCall, 1, 2, 6]", "[checkLastKnownLocation, 1, 2, network]",
            "[checkPhoneStateListen, 1, 2, 16]", "[checkSimSerialNumber, 7, 8]", "[checkCallNumber, 1, 2, 555]", "[checkLine1Number, 9, 10]",
            "[checkDial, 1, 2, 556]", "[checkCellLocation, 11, 12]", "[checkNeighboringCells, 13, 14]", "[checkCallState, 15, 16]",
            "[checkEndCall, 17, 18]", "[checkAnswerCall, 19, 20]", "[checkSilenceRinger, 21, 22]", "[checkCancelMissedCalls, 23, 24]",
            "[checkRilVolumeInCall, 25, 26]", "[isAllowed, [p]]"), stub.calls);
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
