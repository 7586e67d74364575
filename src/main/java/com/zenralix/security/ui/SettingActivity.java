/*
 * Shows the settings screen and ties the "enable_auto_start" preference to BootUpReceiver's
 * enabled state in both directions. onCreate copies the receiver's actual state into the
 * preference. Later changes to the preference enable or disable the receiver component. Clicking
 * the "HIPS_Service" entry opens HIPSSettingActivity, and the title bar's action goes to
 * AboutClickListener.
 */
package com.zenralix.security.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.zenralix.security.service.optimizer.BootUpReceiver;
import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.privacy.HIPSSettingActivity;
import com.zenralix.security.ui.widgets.TitleBar;

public class SettingActivity extends PreferenceActivity
  implements
  SharedPreferences.OnSharedPreferenceChangeListener,
  Preference.OnPreferenceClickListener{
  private SharedPreferences prefs;
  private Preference hipsPreference;
  
  private TitleBar titleBar;
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // Keep the auto-start preference in sync with the boot receiver's actual state
    ComponentName cn = new ComponentName(getPackageName(), BootUpReceiver.class.getName());
    // Any state other than explicitly disabled counts as enabled, including
    // COMPONENT_ENABLED_STATE_DEFAULT, so a fresh install reads as enabled, matching the
    // preference default of true.
    boolean receiverEnabled = (this.getPackageManager().getComponentEnabledSetting(cn) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    if (prefs.getBoolean("enable_auto_start",true) != receiverEnabled)
    {
      // This write happens before the change listener is registered below, so syncing the
      // preference does not call onSharedPreferenceChanged and set the component again.
      this.prefs.edit().putBoolean("enable_auto_start", receiverEnabled).commit();
    }
    
    // Loaded after the sync, so the preference entries read the corrected stored value.
    addPreferencesFromResource(R.xml.main);

    setContentView(R.layout.widget_preference_list_content);
    titleBar = (TitleBar)findViewById(R.id.tb);
    titleBar.setTitle(getString(R.string.Generic_Configuration));
    titleBar.setActionText(getString(R.string.Dashboard_About));
    titleBar.setActionClickListener(new AboutClickListener(this));
    prefs.registerOnSharedPreferenceChangeListener(this);
    
    hipsPreference = findPreference("HIPS_Service");
    hipsPreference.setOnPreferenceClickListener(this);
  }
  
  @Override
  public boolean onPreferenceClick(Preference preference){
    if (preference == hipsPreference){
      startActivity(new Intent(this, HIPSSettingActivity.class));
    }
    // Returns true for every preference routed here, marking the click as handled even when it is
    // not the HIPS entry.
    return true;
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences paramSharedPreferences,
                                        String paramString)
  {
    if (paramString.equals("enable_auto_start"))
    {
      // The change listener fires for every key, so only this key touches the component; the value
      // is read back from the stored preferences.
      boolean enabled = this.prefs.getBoolean("enable_auto_start", true);
      PackageManager pm = getPackageManager();
      ComponentName cn = new ComponentName(getPackageName(), BootUpReceiver.class.getName());
      // DONT_KILL_APP changes the receiver's state without the system stopping the running app.
      if (enabled)
        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
      else
        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
  }
}
