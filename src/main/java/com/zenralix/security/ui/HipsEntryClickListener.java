package com.zenralix.security.ui;

import android.view.View;

import com.zenralix.security.ui.privacy.HIPSEntry;

final class HipsEntryClickListener
  implements
  View.OnClickListener
{
  final SettingActivity activity;

  HipsEntryClickListener(SettingActivity actc)
  {
    super();
    activity = actc;
  }

  @Override
  public final void onClick(View paramView)
  {
    HIPSEntry.showAbout(activity);
  }
}
