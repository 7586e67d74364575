package com.zenralix.security.ui;

import android.content.Intent;

import com.zenralix.security.ui.privacy.HIPSEntry;

/**
 * Starts HIPSEntry and finishes the splash activity, so pressing back does not return to the
 * splash screen.
 */
final class SplashLaunchTask
  implements
  Runnable
{
  final SplashActivity activity;
  
  SplashLaunchTask(SplashActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    this.activity.startActivity(new Intent(this.activity, HIPSEntry.class));
    this.activity.finish();
  }
}
