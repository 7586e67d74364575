package com.zenralix.security.service.privacy;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.zenralix.security.LBEApplication;

/**
 * The app as it starts on a phone that already holds these apps: a messenger (uid 10010: send SMS,
 * contacts, internet), a tool with no permissions (10011) and a system app (1001: phone state).
 */
public class PrivacyTestApp extends LBEApplication {
    static final String MESSENGER = "com.example.messenger", TOOL = "com.example.tool", SYSTEM = "com.android.sysapp";

    @Override
    public void onCreate() {
        install(this, MESSENGER, 10010, 0, "android.permission.SEND_SMS", "android.permission.READ_CONTACTS", "android.permission.INTERNET");
        install(this, TOOL, 10011, 0);
        install(this, SYSTEM, 1001, ApplicationInfo.FLAG_SYSTEM, "android.permission.READ_PHONE_STATE");
        super.onCreate();
    }

    static PackageInfo install(LBEApplication app, String name, int uid, int flags, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        info.requestedPermissions = permissions;
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, (byte) uid})};
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }
}
