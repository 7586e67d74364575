package com.zenralix.security.ui.privacy;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.zenralix.security.LBEApplication;

/** The app started on a phone holding a messenger (uid 10010) and a system app (uid 1001). */
public class ScreensTestApp extends LBEApplication {
    static final int MESSENGER = 10010, SYSTEM = 1001;

    @Override
    public void onCreate() {
        install("com.example.messenger", "Messenger", MESSENGER, 0,
                "android.permission.SEND_SMS", "android.permission.READ_CONTACTS", "android.permission.INTERNET");
        install("com.android.sysapp", "System tool", SYSTEM, ApplicationInfo.FLAG_SYSTEM,
                "android.permission.READ_CONTACTS", "android.permission.READ_PHONE_STATE");
        super.onCreate();
    }

    void install(String name, String label, int uid, int flags, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        info.requestedPermissions = permissions;
        shadowOf(getPackageManager()).installPackage(info);
    }
}
