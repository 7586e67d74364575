package com.zenralix.security.ui.privacy;

import static com.zenralix.security.ReportTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenralix.security.bean.EventLog;
import com.zenralix.security.bean.HipsPermissions;
import com.zenralix.security.bean.PackageRecord;
import com.zenralix.security.service.core.CoreService;
import com.zenralix.security.service.optimizer.BootUpReceiver;
import com.zenralix.security.service.privacy.PrivacyLogStore;
import com.zenralix.security.service.privacy.PrivacyPackageCache;
import com.zenralix.security.shuame.R;
import com.zenralix.security.stubs.SecLoader;
import com.zenralix.security.ui.FeedbackActivity;
import com.zenralix.security.ui.SettingActivity;
import com.zenralix.security.ui.SplashActivity;
import com.zenralix.security.ui.update.UpdateManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Each screen job (J1-J8) run as the app starts it, with the app's manifest, resources and packages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreensTestApp.class)
public class ScreensTest {
    final PrivacyPackageCache cache = PrivacyPackageCache.getInstance();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The loader service of a rooted phone comes up: state 2 on every screen. */
    static void root() {
        SecLoader.install();
        CoreService.getInstance().start();
        idle();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Lets a screen's AsyncTask load run to its end on the main looper. */
    static void await(AsyncTask task) throws InterruptedException {
        for (int i = 0; i < 500 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    static List<String> tips(Activity a) {
        ViewGroup tips = a.findViewById(R.id.tb_tips);
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < tips.getChildCount(); i++)
            texts.add(text(tips.getChildAt(i), R.id.tip_title));
        return texts;
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /** The row the list's adapter builds for a position, whether or not it is on screen. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void j1TabsSwitchScreensAndTheMenuOpensItsParts() {
        SplashActivity splash = open(SplashActivity.class, null);
        ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(HIPSEntry.class.getName(), started(splash));

        HIPSEntry entry = open(HIPSEntry.class, null);
        ViewGroup tabs = entry.findViewById(R.id.bb_bottomMenu);
        assertTrue(entry.getLocalActivityManager().getCurrentActivity() instanceof PermissionCategory);
        Class[] screens = {AppList.class, EventLogList.class, SettingActivity.class};
        for (int i = 1; i < 4; i++) {
            tabs.getChildAt(i).performClick();
            idle();
            assertEquals(screens[i - 1], entry.getLocalActivityManager().getCurrentActivity().getClass());
        }

        shadowOf(entry).clickMenuItem(2);
        idle();
        assertEquals(entry.getString(R.string.Dashboard_About_PkgVersion, entry.getString(R.string.app_name), "1.0.0"),
                text(dialogView(), R.id.about_package));
        shadowOf(entry).clickMenuItem(3);
        assertEquals(FeedbackActivity.class.getName(), started(entry));
        shadowOf(entry).clickMenuItem(1);
        assertEquals(UpdateManagerActivity.class.getName(), started(entry));
    }

    @Test
    public void j2CategoriesCountMonitoredAppsAndOpenAPermission() {
        PermissionCategory screen = open(PermissionCategory.class, null);
        assertEquals(List.of(screen.getString(R.string.HIPS_Monitor_NoRoot)), tips(screen));
        ListView list = screen.getListView();
        // Row 2 is contacts (8), under the data privacy header: the messenger and the system app.
        assertEquals(screen.getString(R.string.HIPS_Perm_Contact_Hint, 2), text(list.getChildAt(2), R.id.component));
        clickRow(list, 2);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PermissionList.class.getName(), next.getComponent().getClassName());
        assertEquals(8, next.getIntExtra("permission_id", 0));
    }

    @Test
    public void j3PermissionListActsOnItsApps() throws Exception {
        root();
        PrivacyLogStore.getInstance().addLog(new EventLog(ScreensTestApp.MESSENGER, 8, 1L, "Read contacts", "", 2));
        PermissionList screen = open(PermissionList.class, new Intent().putExtra("permission_id", 8));
        await(screen.loadTask);
        assertEquals(screen.getString(R.string.HIPS_Perm_Contact), text(screen, R.id.header));
        assertEquals(2, ((List) screen.monitoredGroup.second).size());
        assertEquals(screen.getString(R.string.Generic_MonitoredApp, 2), screen.monitoredGroup.first);
        ListView list = screen.findViewById(R.id.list);
        assertEquals(screen.getString(R.string.HIPS_Action_Accept_Count, 1), text(row(list, 0), R.id.HIPS_Action_Accept_Count));

        // The row popup sets the one app's action; the batch menu sets every monitored app's.
        clickRow(list, 0);
        popup().findViewById(R.id.reject).performClick();
        assertEquals(Integer.valueOf(0), cache.getPackageByUid(ScreensTestApp.MESSENGER).getPermissionFlag(8));
        shadowOf(screen).clickMenuItem(1);
        assertEquals(Integer.valueOf(2), cache.getPackageByUid(ScreensTestApp.MESSENGER).getPermissionFlag(8));
        assertEquals(Integer.valueOf(2), cache.getPackageByUid(ScreensTestApp.SYSTEM).getPermissionFlag(8));

        // The title-bar action hides trusted system apps; a trusted app asks to be untrusted first.
        cache.setDefaultAllowed(cache.getPackageByUid(ScreensTestApp.SYSTEM), true);
        cache.setDefaultAllowed(cache.getPackageByUid(ScreensTestApp.MESSENGER), true);
        await(screen.loadTask);
        screen.findViewById(R.id.tb_action).performClick();
        await(screen.loadTask);
        assertEquals(screen.getString(R.string.Generic_ShowSystemApp), text(screen, R.id.tb_action));
        assertEquals(1, ((List) screen.trustedGroup.second).size());
        clickRow(list, 0);
        assertEquals(screen.getString(R.string.HIPS_App_UntrustFirst, "Messenger"), text(dialogView(), R.id.message));
        dialogView().findViewById(R.id.button1).performClick();
        idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppPermissionConfig.class.getName(), next.getComponent().getClassName());
        assertEquals(ScreensTestApp.MESSENGER, next.getIntExtra("package_id", 0));
    }

    @Test
    public void j4AppListShowsMonitoredAndTrustedAppsAndOpensOne() throws Exception {
        root();
        AppList screen = open(AppList.class, null);
        await(screen.loadTask);
        // The app itself is trusted; the messenger and the system app are monitored.
        assertEquals(screen.getString(R.string.HIPS_Monitor_AppCount, 2, 1), text(screen, R.id.header));
        ListView list = screen.findViewById(R.id.list);
        assertEquals(screen.getString(R.string.HIPS_App_Perm_Count, 5), text(list.getChildAt(0), R.id.version));
        screen.findViewById(R.id.tb_action).performClick();
        await(screen.loadTask);
        assertEquals(screen.getString(R.string.Generic_HideSystemApp), text(screen, R.id.tb_action));
        clickRow(list, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppPermissionConfig.class.getName(), next.getComponent().getClassName());
        assertEquals(ScreensTestApp.MESSENGER, next.getIntExtra("package_id", 0));
    }

    @Test
    public void j5AppPermissionsSetActionsAndTrust() {
        root();
        AppPermissionConfig screen = open(AppPermissionConfig.class, new Intent().putExtra("package_id", ScreensTestApp.MESSENGER));
        assertEquals("Messenger", text(screen, R.id.pkgname));
        ViewGroup rows = screen.findViewById(R.id.container);
        // Data privacy header, contacts, call log; expense header, send SMS.
        assertEquals(5, rows.getChildCount());
        View contacts = rows.getChildAt(1);
        assertEquals(screen.getString(R.string.HIPS_Perm_Contact), text(contacts, R.id.name));
        contacts.findViewById(R.id.container).performClick();
        popup().findViewById(R.id.reject).performClick();
        idle();
        PackageRecord record = cache.getPackageByUid(ScreensTestApp.MESSENGER);
        assertEquals(Integer.valueOf(0), record.getPermissionFlag(8));
        assertEquals(R.drawable.reject, shadowOf(((android.widget.ImageView) contacts.findViewById(R.id.action)).getDrawable()).getCreatedFromResId());
        // Another app's change leaves this app's rows as they are.
        cache.updatePermissionFlags(cache.getPackageByUid(ScreensTestApp.SYSTEM), 8, 2);
        assertEquals(R.drawable.reject, shadowOf(((android.widget.ImageView) contacts.findViewById(R.id.action)).getDrawable()).getCreatedFromResId());

        shadowOf(screen).clickMenuItem(4);
        assertEquals(Integer.valueOf(1), cache.getPackageByUid(ScreensTestApp.MESSENGER).getPermissionFlag(1));
        screen.findViewById(R.id.trust_line).performClick();
        idle();
        assertTrue(cache.getPackageByUid(ScreensTestApp.MESSENGER).isTrusted());
        assertEquals(screen.getString(R.string.HIPS_App_Trust_SummaryOn), text(screen, R.id.trustdesc));

        // The menu, made once and prepared at each opening, offers the bulk actions while root is ready.
        Menu menu = new RoboMenu(screen);
        screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertTrue(screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu));
        assertEquals(3, menu.size());
        CoreService.getInstance().stop();
        idle();
        assertFalse(screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu));
    }

    @Test
    public void j6EventLogSectionsExpandShortcutsAndRefresh() {
        PrivacyLogStore logs = PrivacyLogStore.getInstance();
        long now = System.currentTimeMillis(), day = 86400000L;
        logs.addLog(new EventLog(ScreensTestApp.MESSENGER, 8, now - 1000, "Read contacts", "all of them", 0));
        logs.addLog(new EventLog(ScreensTestApp.MESSENGER, 1, now - 3 * day, "Send SMS", "", 2));
        logs.addLog(new EventLog(ScreensTestApp.SYSTEM, 8, now - 9 * day, "Read contacts", "", 1));
        EventLogList screen = open(EventLogList.class, new Intent().putExtra("permission_group_id", 4095));
        ListView list = screen.findViewById(R.id.list);
        assertEquals(screen.getString(R.string.HIPS_Log_Today, 1), text(row(list, 0), R.id.header));
        assertEquals(screen.getString(R.string.HIPS_Log_Week, 1), text(row(list, 1), R.id.header));
        assertEquals(screen.getString(R.string.HIPS_Log_Earlier, 1), text(row(list, 2), R.id.header));

        View content = list.getChildAt(0).findViewById(R.id.event_content);
        assertEquals(View.GONE, content.getVisibility());
        clickRow(list, 0);
        assertEquals(View.VISIBLE, content.getVisibility());

        // Long press: configure the app, or change its contacts action (now the default prompt).
        list.getChildAt(0).performLongClick();
        idle();
        ListView items = findList(dialogView());
        assertEquals(3, items.getCount());
        items.performItemClick(items.getChildAt(2), 2, 2);
        idle();
        assertEquals(Integer.valueOf(0), cache.getPackageByUid(ScreensTestApp.MESSENGER).getPermissionFlag(8));

        // The title-bar action reloads the sections with the new event.
        logs.addLog(new EventLog(ScreensTestApp.MESSENGER, 8, System.currentTimeMillis(), "Read contacts", "", 0));
        screen.findViewById(R.id.tb_action).performClick();
        idle();
        assertEquals(screen.getString(R.string.HIPS_Log_Today, 2), text(row(list, 0), R.id.header));
    }

    static ListView findList(View v) {
        if (v instanceof ListView)
            return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null)
                    return l;
            }
        return null;
    }

    @Test
    public void j7SettingsSwitchTheBootReceiverAndOpenTheHipsSettings() {
        SettingActivity screen = open(SettingActivity.class, null);
        ComponentName boot = new ComponentName(screen, BootUpReceiver.class);
        ((CheckBoxPreference) screen.findPreference("enable_auto_start")).setChecked(false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, screen.getPackageManager().getComponentEnabledSetting(boot));
        ((CheckBoxPreference) screen.findPreference("enable_auto_start")).setChecked(true);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, screen.getPackageManager().getComponentEnabledSetting(boot));

        Preference hips = screen.findPreference("HIPS_Service");
        hips.getOnPreferenceClickListener().onPreferenceClick(hips);
        assertEquals(HIPSSettingActivity.class.getName(), started(screen));
        screen.findViewById(R.id.tb_action).performClick();
        idle();
        assertEquals(screen.getString(R.string.Dashboard_About), ((TextView) dialogView().findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void j8HipsSettingsSummariesFollowTheirValues() {
        HIPSSettingActivity screen = open(HIPSSettingActivity.class, null);
        ListPreference telephony = (ListPreference) screen.findPreference("record_telephony_event");
        String[] labels = screen.getResources().getStringArray(R.array.record_telephony_event);
        assertEquals(labels[0], telephony.getSummary());
        telephony.setValue("1");
        assertEquals(labels[1], telephony.getSummary());
        assertFalse(screen.findViewById(R.id.tb_action).isShown());
    }

    static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService("window"))).getViews();
    }

    static View lastWindow() {
        List<View> views = windows();
        return views.get(views.size() - 1);
    }

    @Test
    public void alertOverlaysShowTheirTextsAndCloseOnTheirButtons() {
        // The "no root" tip of a list screen opens the enable prompt; OK stores the choice.
        PermissionCategory screen = open(PermissionCategory.class, null);
        ((ViewGroup) screen.findViewById(R.id.tb_tips)).getChildAt(0).findViewById(R.id.tip_title).performClick();
        View prompt = lastWindow();
        assertEquals(screen.getString(R.string.Pref_Main_HIPS_Service), text(prompt, R.id.alert_title));
        assertEquals(screen.getString(R.string.HIPS_Prompt), text(prompt, R.id.message));
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.button2).getVisibility());
        prompt.findViewById(R.id.button1).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("enable_hips_service", false));
        assertFalse(windows().contains(prompt));

        HipsAlertManager.getInstance().showMoveDialog();
        View move = lastWindow();
        assertEquals(screen.getString(R.string.HIPS_MoveFromSDCard, screen.getString(R.string.app_name)), text(move, R.id.message));
        assertEquals(View.GONE, move.findViewById(R.id.button2).getVisibility());
        assertEquals(View.GONE, move.findViewById(R.id.button3).getVisibility());
        move.findViewById(R.id.button1).performClick();
        assertFalse(windows().contains(move));
    }

    @Test
    public void promptOverlayShowsTheRequestAndItsCountdown() throws Exception {
        PrivacyRequest request = new PrivacyRequest(false);
        request.uid = ScreensTestApp.MESSENGER;
        request.app = cache.getPackageByUid(ScreensTestApp.MESSENGER);
        request.permission = HipsPermissions.allGroup.findPermission(8);
        request.title = "Read contacts";
        request.detail = "all of them";
        FutureTask<PrivacyResult> query = new FutureTask<>(() -> PrivacyEventDialog.getInstance().queryPrivacyDecision(request));
        new Thread(query).start();
        waitFor(() -> windows().stream().anyMatch(v -> v.findViewById(R.id.event_countdown) != null));
        View prompt = windows().stream().filter(v -> v.findViewById(R.id.event_countdown) != null).findFirst().get();
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(ctx.getString(R.string.HIPS_SecurityPrompt_Title, "Messenger", "Read contacts"), text(prompt, R.id.event_title));
        assertEquals("all of them", text(prompt, R.id.event_content));
        int seconds = ((ProgressBar) prompt.findViewById(R.id.event_countdown)).getMax() / 10;
        assertEquals(ctx.getString(R.string.HIPS_SecurityPrompt_Reject, seconds), text(prompt, R.id.reject));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ctx.getString(R.string.HIPS_SecurityPrompt_Reject, seconds - 1), text(prompt, R.id.reject));
        prompt.findViewById(R.id.reject).performClick();
        assertEquals(0, query.get(5, TimeUnit.SECONDS).action);
        assertFalse(windows().contains(prompt));
    }
}
