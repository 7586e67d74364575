/*
 * Preference screen for two privacy-service options that keeps each option's summary equal to the
 * label of its stored value. Both summaries are set in onCreate and updated again through the
 * change listener, which is registered there and removed in onDestroy.
 */
package com.zenralix.security.ui.privacy;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.widgets.TitleBar;

public class HIPSSettingActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private TitleBar titleBar;
    private SharedPreferences preferences;
    private Preference notifySecurityPref;
    private Preference telephonyEventPref;

    private void updateNotifySummary()
    {
        // Unset means "0". The values and labels arrays are parallel by index: stored "1" found at
        // index 1 shows labels[1]. With no match the summary stays as it was.
        String value = preferences.getString("notify_security_event", "0");
        String[] values = getResources().getStringArray(R.array.notify_hips_event_values);
        String[] labels = getResources().getStringArray(R.array.notify_hips_event);
        for (int i = 0; i < values.length; i++)
        {
            if (value.equals(values[i]))
            {
                notifySecurityPref.setSummary(labels[i]);
            }
        }
    }

    private void updateTelephonySummary()
    {
        // Same lookup as updateNotifySummary, using the telephony arrays.
        String value = preferences.getString("record_telephony_event", "0");
        String[] values = getResources().getStringArray(R.array.record_telephony_event_values);
        String[] labels = getResources().getStringArray(R.array.record_telephony_event);
        for (int i = 0; i < values.length; i++)
        {
            if (value.equals(values[i]))
            {
                telephonyEventPref.setSummary(labels[i]);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.hipssetting);
        // The custom layout supplies the TitleBar looked up below.
        setContentView(R.layout.widget_preference_list_content);

        titleBar = ((TitleBar) findViewById(R.id.tb));
        titleBar.setTitle(getString(R.string.Pref_Main_HIPS_Service));
        titleBar.setCustomAction(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered before the summaries are first set, so later edits are reflected.
        preferences.registerOnSharedPreferenceChangeListener(this);

        notifySecurityPref = findPreference("notify_security_event");
        telephonyEventPref = findPreference("record_telephony_event");

        updateNotifySummary();
        updateTelephonySummary();
    }

    @Override
    protected void onDestroy()
    {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Changes to other keys leave both summaries untouched.
        if ("notify_security_event".equals(key))
            updateNotifySummary();
        else if ("record_telephony_event".equals(key))
            updateTelephonySummary();
    }
}
