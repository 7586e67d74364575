/*
 * Stand-in for the phone's system context in one check: an activity started inside another
 * (LocalActivityManager, the tabs of TabbedActivity) goes through ActivityThread.startActivityNow,
 * which asks SdkSandboxActivityAuthority with the system context; Robolectric's ActivityThread has
 * none. No activity of this app is an SDK-sandbox activity, so the answer is always false.
 */
package com.zenralix.security.stubs;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
