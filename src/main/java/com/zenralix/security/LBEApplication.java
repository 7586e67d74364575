/*
 * Startup logic for the application process. It records first-run and version-change flags in
 * static fields and reads version, channel and build metadata from the package. It may send a
 * stored error report and install a crash handler, then initializes the download, upload, privacy,
 * core, report and action managers before starting SecurityService. Later initializers receive
 * instances created by earlier ones, so the order of the init calls matters. When the platform
 * exposes the needed transaction code, it finally asks the activity manager over raw Binder to
 * mark this process as foreground.
 */
package com.zenralix.security;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.zenralix.security.service.SecurityService;
import com.zenralix.security.service.apps.CrashReporter;
import com.zenralix.security.service.apps.NativeLibraryInstaller;
import com.zenralix.security.service.apps.ReportSender;
import com.zenralix.security.service.report.ActionDispatcher;
import com.zenralix.security.service.report.ReportManager;
import com.zenralix.security.service.core.CoreManager;
import com.zenralix.security.service.core.CoreService;
import com.zenralix.security.service.core.PermissionHandler;
import com.zenralix.security.service.core.internal.ReflectionConstants;
import com.zenralix.security.service.core.internal.ServiceManagerReflector;
import com.zenralix.security.service.privacy.BwListPolicy;
import com.zenralix.security.service.privacy.PackageMonitor;
import com.zenralix.security.service.privacy.PrivacyDatabase;
import com.zenralix.security.service.privacy.PrivacyLogStore;
import com.zenralix.security.service.privacy.PrivacyManager;
import com.zenralix.security.service.privacy.PrivacyPackageCache;
import com.zenralix.security.service.uploader.DownloadManager;
import com.zenralix.security.service.uploader.UploadManager;
import com.zenralix.security.ui.privacy.HipsAlertManager;
import com.zenralix.security.ui.privacy.PrivacyEventDialog;

import java.util.HashMap;
import java.util.Map;

public class LBEApplication extends Application {
    /**
     * Transaction code read reflectively from IActivityManager, or -1 when it is not found; a
     * negative value skips the foreground request at the end of onCreate.
     */
    private static final int setProcessForegroundCode = ReflectionConstants.getStaticInt("android.app.IActivityManager", "SET_PROCESS_FOREGROUND_TRANSACTION", -1);
    public static String buildType = "BETA";
    /**
     * Set true when no app_ver preference existed before this launch; versionChanged is then set
     * too, because null never equals versionName.
     */
    public static boolean firstRun = false;
    public static String channel = "UNKNOWN";
    public static boolean versionChanged = false;
    public static String versionName = "UNKNOWN";
    /**
     * Token sent with the foreground request, kept in a field so it stays referenced after
     * onCreate returns.
     */
    private IBinder callbackBinder;
    private Runnable gcTask = new GcRunner(this);
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        if (PreferenceManager.getDefaultSharedPreferences(this).getLong("firstruntime", 0) == 0) {
            // Written only while the key still reads 0; the value is the milliseconds elapsed
            // since the last UTC midnight, from 0 to 86,399,999.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("firstruntime", System.currentTimeMillis() % DateUtils.DAY_IN_MILLIS).commit();
        }
        NativeLibraryInstaller.install(this);
        // Created inside onCreate, so it is bound to the Looper of the thread running
        // Application.onCreate.
        this.handler = new Handler();
        try {
            PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (!(pkgInfo == null || pkgInfo.versionName == null)) {
                versionName = pkgInfo.versionName;
            }
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (!(appInfo == null || appInfo.metaData == null)) {
                // Bundle.getString returns null for a missing key, so channel or buildType can
                // become null here even when the metadata bundle exists.
                channel = appInfo.metaData.getString("CHANNEL");
                buildType = appInfo.metaData.getString("BUILD");
            }
        } catch (Exception exception) {
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String lastVersion = prefs.getString("app_ver", null);
        if (lastVersion == null) {
            firstRun = true;
        }
        // For a stored app_ver of 1.0 and a current versionName of 1.1, versionChanged becomes
        // true and 1.1 is saved, so the next launch sees no change.
        if (!versionName.equals(lastVersion)) {
            versionChanged = true;
            prefs.edit().putString("app_ver", versionName).commit();
        }
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("send_error_report", true)) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String error = prefs.getString("last_error_report", null);
            if (error != null) {
                // The stored report is removed before it is sent, so a failed upload is not
                // retried on a later launch.
                prefs.edit().remove("last_error_report").commit();
                Map<String, String> requestParams = new HashMap();
                requestParams.put("app_ver", versionName);
                requestParams.put("model", Build.MODEL);
                requestParams.put("stacktrace", error);
                // Sent on a new thread so the network request does not block onCreate.
                new Thread(new ReportSender(this, "http://reports.example/report/error_report.php", requestParams)).start();
            }
            // Wraps the previous default handler, which is passed in so it stays reachable; none
            // of this runs when send_error_report is false.
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this, Thread.getDefaultUncaughtExceptionHandler()));
        }
        DownloadManager.init(this);
        UploadManager.init(this);
        PrivacyDatabase.init(this);
        BwListPolicy.importBwListIfNeeded(this);
        PrivacyPackageCache.init(this);
        PackageMonitor.register(this);
        // PrivacyPackageCache.init must run first, since this call is handed that cache's
        // instance.
        PrivacyLogStore.init(this, PrivacyPackageCache.getInstance());
        HipsAlertManager.initialize(this);
        PrivacyEventDialog.initialize(this);
        PermissionHandler.initialize(this);
        PermissionHandler.getInstance();
        CoreService.init(this, "707DE6FDBE953BC5BAB89D39D8F7C0A1F9CF3BCC1ED58401FFA3D9CCEB548302A3CFBF3E7F12E5B1DAFF8161357173F4BA0A70E7511983A5416FD32A408099A843038B8FB8A8694778C6815728339C1CC437983296C550D4F6665F76ABD7AEA3D946056128C253FEACE1E1873BC6F09CA72E34A2E1E6A8B43CC19F6F21DB5513");
        // Uses the instances set up by CoreService.init and PermissionHandler.initialize just
        // above, so those calls must stay before this one.
        CoreManager.start(this, CoreService.getInstance(), PermissionHandler.getInstance());
        PrivacyManager.init(this);
        ReportManager.init(this);
        ActionDispatcher.init(this);
        // Started only after every manager above has been initialized.
        startService(new Intent(this, SecurityService.class));
        if (setProcessForegroundCode >= 0) {
            // Ask the activity manager directly to treat this process as a foreground one.
            Parcel data = Parcel.obtain();
            Parcel answer = Parcel.obtain();
            try {
                this.callbackBinder = new Binder();
                IBinder am = ServiceManagerReflector.getInstance().checkService("activity");
                // The parcel carries the interface token, the callback binder, this process id and
                // 1 as the foreground flag, in the order the activity manager reads them.
                data.writeInterfaceToken("android.app.IActivityManager");
                data.writeStrongBinder(this.callbackBinder);
                data.writeInt(android.os.Process.myPid());
                data.writeInt(1);
                am.transact(setProcessForegroundCode, data, answer, 0);
                // Rethrows any exception the remote side reported; the catch below discards it, so
                // a refused request does not interrupt startup.
                answer.readException();
            } catch (Exception e) {
            } finally {
                // Both parcels are recycled whether or not the transaction succeeded.
                data.recycle();
                answer.recycle();
            }
        }
    }
}
