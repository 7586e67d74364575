/*
 * Click handler that passes the SettingActivity it was constructed with to HIPSEntry.showAbout
 * each time the view is clicked.
 */
package com.zenralix.security.ui;

import android.view.View;

import com.zenralix.security.ui.privacy.HIPSEntry;

final class AboutClickListener
  implements
  View.OnClickListener
{
  final SettingActivity activity;

  AboutClickListener(SettingActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // The clicked view is ignored.
    HIPSEntry.showAbout(activity);
  }
}
