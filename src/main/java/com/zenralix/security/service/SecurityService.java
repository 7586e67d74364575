package com.zenralix.security.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.zenralix.security.service.privacy.PrivacyManager;

/**
 * Started with the app. Keeps the core service running while the "enable_hips_service" preference
 * (set by the HIPS prompt, cleared when the core fails) is on, and releases it when it is turned
 * off.
 */
public class SecurityService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {
	private SharedPreferences prefs;

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(prefs, "enable_hips_service");
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		if (!"enable_hips_service".equals(key))
			return;
		if (prefs.getBoolean("enable_hips_service", true))
			PrivacyManager.getInstance().acquire();
		else
			PrivacyManager.getInstance().release();
	}

	@Override
	public void onDestroy() {
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
