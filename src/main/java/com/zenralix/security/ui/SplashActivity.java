/*
 * Shows a splash view for one second, then runs SplashLaunchTask; tapping the view launches at
 * once. onResume posts the delayed task and onPause removes it. Leaving the screen early cancels
 * the launch, and returning starts the full delay again.
 */
package com.zenralix.security.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenralix.security.LBEApplication;
import com.zenralix.security.shuame.R;

public class SplashActivity extends Activity
  implements View.OnClickListener
{
  private View splashView;
  private TextView buildLabel;
  private Handler handler;
  private Runnable launchTask = new SplashLaunchTask( this);
  
  @Override
  public void onClick(View paramView)
  {
    // The pending post is removed before the direct run, so the launch cannot happen a second time
    // when the delay expires.
    handler.removeCallbacks(launchTask);
    launchTask.run();
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    splashView = LayoutInflater.from(this).inflate(R.layout.splash, null);
    setContentView(splashView);
    splashView.setOnClickListener(this);
    buildLabel = ((TextView)findViewById(R.id.build));
    handler = new Handler();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Calling equalsIgnoreCase on the literal avoids a NullPointerException if buildType is null.
    if("BETA".equalsIgnoreCase(LBEApplication.buildType))
    	buildLabel.setText( getString(R.string.Generic_Beta) );
    handler.postDelayed(launchTask, 1000L);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    handler.removeCallbacks(launchTask);
  }
}
