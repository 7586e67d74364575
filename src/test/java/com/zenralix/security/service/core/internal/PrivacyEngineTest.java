package com.zenralix.security.service.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenralix.security.bean.EventLog;
import com.zenralix.security.service.SecurityService;
import com.zenralix.security.service.core.CoreManager;
import com.zenralix.security.service.core.CoreService;
import com.zenralix.security.service.core.PermissionHandler;
import com.zenralix.security.service.privacy.PrivacyLogStore;
import com.zenralix.security.service.privacy.PrivacyManager;
import com.zenralix.security.service.privacy.PrivacyPackageCache;
import com.zenralix.security.service.privacy.QueryFilter;
import com.zenralix.security.shuame.R;
import com.zenralix.security.stubs.SecLoader;
import com.zenralix.security.stubs.ShadowLoaderServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The privacy engine as the app joins it: the loader and the hooked services of the rooted phone
 * (stubs/test), CoreService and CoreManager, and PermissionHandler called by the hook through the
 * IEventHandler binder from a thread of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyEngineTest {
    static final int UID = 10123, PID = 4321;
    static final String PKG = "com.example.spy";
    final Application app = RuntimeEnvironment.getApplication();
    SecLoader loader;

    @Before
    public void setUp() {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.uid = UID;
        info.requestedPermissions = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS",
            "android.permission.SEND_SMS", "android.permission.CALL_PHONE", "android.permission.ACCESS_FINE_LOCATION"};
        shadowOf(app.getPackageManager()).installPackage(info);
        idle();
        PrivacyPackageCache.getInstance().addPackage(PKG);
        loader = SecLoader.install();
        CoreService.getInstance().start();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the call on a thread of its own, the way the hook's binder thread calls the app. */
    FutureTask<Object> hook(Call call) {
        IEventHandler handler = new EventHandlerProxy(loader.callback.asBinder());
        FutureTask<Object> task = new FutureTask<>(() -> call.on(handler));
        new Thread(task).start();
        return task;
    }

    Object await(FutureTask<Object> task) throws Exception {
        for (int i = 0; i < 500 && !task.isDone(); i++) {
            idle();
            Thread.sleep(10);
        }
        return task.get(1, TimeUnit.SECONDS);
    }

    interface Call {
        Object on(IEventHandler h) throws Exception;
    }

    List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    View awaitPrompt() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            for (View v : windows())
                if (v.findViewById(R.id.accept) != null)
                    return v;
            Thread.sleep(10);
        }
        throw new AssertionError("no prompt");
    }

    List<EventLog> logs() {
        return PrivacyLogStore.getInstance().queryLogs(new QueryFilter(new int[] {UID}), null);
    }

    Integer rule(int permission) {
        return PrivacyPackageCache.getInstance().getPackageByUid(UID).getPermissionFlag(permission);
    }

    void storeRules(int action, int... permissions) {
        for (int p : permissions)
            PrivacyPackageCache.getInstance().updatePermissionFlags(PrivacyPackageCache.getInstance().getPackageByUid(UID), p, action);
    }

    /** J13, J16: the loader is reached and given the handler; every hooked service gets what the app pushes. */
    @Test
    public void startReachesTheLoaderAndConnectsTheHookedServices() {
        assertEquals(2, CoreService.getInstance().getState());
        assertSame(PermissionHandler.getInstance(), loader.callback);
        boolean checkShown = false;
        for (View v : windows())
            checkShown |= v.findViewById(R.id.button1) != null && ((TextView) v.findViewById(R.id.message)).getText().toString()
                .equals(app.getString(R.string.HIPS_Reboot_Auto, app.getString(R.string.HIPS_Reboot_Newer)));
        assertTrue(checkShown);
        assertEquals(6, loader.activity.providers.size());
        assertEquals(Arrays.asList("com.zenralix.security.shuame.privacy.content", 16), Arrays.asList(loader.activity.providers.get("call_log")));
        assertEquals(0, loader.phone.rilFilterState);
        assertEquals(Arrays.asList("", "", "", "", ""), Arrays.asList(loader.phoneSubInfo.values));
        assertTrue(loader.location.timestamp > 0);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("use_ril_filter", true).commit();
        CoreManager.start(app, CoreService.getInstance(), PermissionHandler.getInstance());
        assertEquals(1, loader.phone.rilFilterState);
    }

    /** J13, J20: SecurityService starts the core per enable_hips_service; without a loader the state stays 0. */
    @Test
    public void securityServiceFollowsTheHipsPreferenceAndNoLoaderMeansNoRoot() {
        CoreService.getInstance().stop();
        assertEquals(0, CoreService.getInstance().getState());
        SecurityService service = Robolectric.buildService(SecurityService.class).create().get();
        assertEquals(2, CoreService.getInstance().getState());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_hips_service", false).commit();
        assertEquals(0, CoreService.getInstance().getState());

        ShadowLoaderServiceManager.clear();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_hips_service", true).commit();
        assertEquals(0, CoreService.getInstance().getState());
        assertNull(NativeCache.getServiceByName("phone"));
        service.onDestroy();
    }

    /** J13: a loader failure 4 asks to move the app from the SD card; any other shows "failed" and turns HIPS off. */
    @Test
    public void loaderFailuresShowTheirAlertsAndOthersTurnHipsOff() {
        PrivacyManager.getInstance().onStateChanged(0, 4);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("enable_hips_service", true));
        PrivacyManager.getInstance().onStateChanged(0, 3);
        List<String> messages = new ArrayList<>();
        for (View v : windows())
            if (v.findViewById(R.id.message) != null)
                messages.add(((TextView) v.findViewById(R.id.message)).getText().toString());
        assertEquals(Arrays.asList(app.getString(R.string.HIPS_MoveFromSDCard, app.getString(R.string.app_name)), app.getString(R.string.HIPS_Failed)),
            messages.subList(messages.size() - 2, messages.size()));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("enable_hips_service", true));
    }

    /** J14, J15: a stored rule answers every kind of call at once; each is logged under the app's uid. */
    @Test
    public void everyKindOfCallIsAnsweredByTheStoredRuleAndLogged() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("use_ril_filter", true).commit();
        CoreManager.start(app, CoreService.getInstance(), PermissionHandler.getInstance());
        storeRules(0, 1, 2, 4, 8, 16, 32, 64, 1024, 2048);
        List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(getResultCode());
            }
        }, new IntentFilter("SENT"));
        PendingIntent sent = PendingIntent.getBroadcast(app, 0, new Intent("SENT"), PendingIntent.FLAG_IMMUTABLE);
        byte[] pdu = hex("1100" + "0D91683119325476F8" + "0000AA" + "05E8329BFD06");
        Object answers = await(hook(h -> Arrays.asList(
            h.checkProviderAccess(PID, UID, "contacts"), h.checkLocationUpdates(PID, UID, "gps"), h.checkLastKnownLocation(PID, UID, "network"),
            h.checkDeviceId(PID, UID), h.checkDeviceSvn(PID, UID), h.checkSubscriberId(PID, UID), h.checkSimSerialNumber(PID, UID), h.checkLine1Number(PID, UID),
            h.checkSendText(PID, UID, "10086", null, "hi", sent, null), h.checkSendData(PID, UID, "10086", null, 16, new byte[] {10}, sent, null),
            h.checkSendMultipartText(PID, UID, "10086", null, Arrays.asList("Hel", "lo"), Arrays.asList(sent), null),
            h.checkSendMultipartText(PID, UID, "10086", null, Arrays.asList("no sent intents"), null, null),
            h.checkSendRawPdu(PID, UID, null, pdu, sent, null),
            h.checkPhoneStateListen(PID, UID, 16), h.checkPhoneStateListen(PID, UID, 32), h.checkCallNumber(PID, UID, "10086"),
            h.checkDial(PID, UID, "10086"), h.checkCellLocation(PID, UID), h.checkNeighboringCells(PID, UID), h.checkCallState(PID, UID),
            h.checkEndCall(PID, UID), h.checkAnswerCall(PID, UID), h.checkSilenceRinger(PID, UID), h.checkCancelMissedCalls(PID, UID), h.checkRilVolumeInCall(PID, UID),
            h.checkAdjustRingerVolume(PID, UID, 2), h.checkAdjustVolumeInCall(PID, UID, 2),
            h.checkCallIntent(PID, UID, new Intent(Intent.ACTION_CALL, Uri.parse("tel:10086"))), h.isAllowed(new String[] {PKG}))));
        List<Object> expected = new ArrayList<>(Collections.nCopies(28, 0));
        expected.add(true);
        assertEquals(expected, answers);
        List<Integer> types = new ArrayList<>();
        for (EventLog log : logs())
            types.add(log.getType());
        Collections.sort(types);
        assertEquals(Arrays.asList(1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 8, 32, 32, 32, 32, 32, 64, 64, 64, 64, 64, 1024, 1024, 2048, 2048, 2048), types);
        idle();
        assertEquals(Arrays.asList(-1, -1, -1, -1), codes);
    }

    /** J14: the prompt shows the request; Accept with "remember" answers 2 and stores the rule. */
    @Test
    public void promptAcceptWithRememberStoresTheRule() throws Exception {
        assertEquals(-1, (int) rule(8));
        FutureTask<Object> call = hook(h -> h.checkProviderAccess(PID, UID, "contacts"));
        View prompt = awaitPrompt();
        assertTrue(((TextView) prompt.findViewById(R.id.event_title)).getText().toString().contains(app.getString(R.string.HIPS_Perm_Contact_Access)));
        ((CheckBox) prompt.findViewById(R.id.event_remember)).setChecked(true);
        prompt.findViewById(R.id.accept).performClick();
        assertEquals(2, await(call));
        assertEquals(2, (int) rule(8));
        assertEquals(1, logs().size());
        assertEquals(2, logs().get(0).getAction());
    }

    /** J14: an unanswered prompt is rejected when the countdown ends, and nothing is stored. */
    @Test
    public void promptCountdownRejectsWithoutStoring() throws Exception {
        FutureTask<Object> call = hook(h -> h.checkCancelMissedCalls(PID, UID));
        View prompt = awaitPrompt();
        prompt.findViewById(R.id.event_remember).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(0, await(call));
        assertEquals(-1, (int) rule(2));
        assertTrue(!windows().contains(prompt));
    }

    /**
     * The choice order: the native cache of the calling pid first, then the stored rule, whose -1
     * is the permission's default (accept for phone ids, prompt for contacts); a prompt with the
     * screen off is a reject.
     */
    @Test
    public void decisionTakesCacheThenRuleThenDefault() throws Exception {
        assertEquals(2, await(hook(h -> h.checkDeviceId(PID, UID))));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        assertEquals(0, await(hook(h -> h.checkProviderAccess(PID, UID, "contacts"))));
        assertEquals(-1, (int) rule(8));
        storeRules(2, 8);
        assertEquals(0, await(hook(h -> h.checkProviderAccess(PID, UID, "contacts"))));
        assertEquals(2, await(hook(h -> h.checkProviderAccess(PID + 1, UID, "contacts"))));
        assertEquals(2, await(hook(h -> h.checkProviderAccess(PID, UID, "unknown.authority"))));
        assertEquals(4, logs().size());
    }

    /** J15: a blocked send reports failure when forge_sendreport is off; a raw PDU is shown parsed. */
    @Test
    public void blockedRawPduIsParsedAndReportsFailureWithoutForging() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("forge_sendreport", false).commit();
        storeRules(0, 1);
        List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(getResultCode());
            }
        }, new IntentFilter("SENT"));
        PendingIntent sent = PendingIntent.getBroadcast(app, 0, new Intent("SENT"), PendingIntent.FLAG_IMMUTABLE);
        byte[] smsc = hex("0891683108100005F0");
        byte[] sevenBit = hex("1100" + "0D91683119325476F8" + "0000AA" + "05E8329BFD06");
        byte[] ucs2 = hex("5100" + "0B915121551532F4" + "0008AA" + "0A" + "050003010201" + "4F60597D");
        assertEquals(0, await(hook(h -> h.checkSendRawPdu(PID, UID, smsc, sevenBit, sent, null))));
        assertEquals(0, await(hook(h -> h.checkSendRawPdu(PID, UID, null, ucs2, sent, null))));
        idle();
        assertEquals(Arrays.asList(1, 1), codes);
        List<String> shown = new ArrayList<>();
        for (EventLog log : logs())
            shown.add(log.getTitle() + "|" + log.getContent());
        Collections.sort(shown);
        String to = app.getString(R.string.HIPS_Perm_SendSMS_Recipient), sc = app.getString(R.string.HIPS_Perm_SendSMS_SMSC),
            text = app.getString(R.string.HIPS_Perm_SendSMS_Content);
        assertEquals(Arrays.asList(
            app.getString(R.string.HIPS_Perm_SendSMS_Text, "+15125551234") + "|" + to + ":+15125551234\n" + sc + ":"
                + app.getString(R.string.HIPS_Perm_SendSMS_SMSC_Default) + "\n" + text + ":\u4f60\u597d",
            app.getString(R.string.HIPS_Perm_SendSMS_Text, "+8613912345678") + "|" + to + ":+8613912345678\n" + sc + ":+8613800100500\n"
                + text + ":hello"), shown);
    }

    static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++)
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return out;
    }
}
