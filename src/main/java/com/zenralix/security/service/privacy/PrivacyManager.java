/*
 * Singleton that relays CoreService state changes to PrivacyCallback clients held by weak
 * reference, and starts or stops the service on request. onStateChanged calls clients directly on
 * the main thread or posts a CallbackDispatcher otherwise, then asks HipsAlertManager to check the
 * service or show a dialog depending on the value. init builds a Handler in the constructor, so it
 * must run on a thread with a Looper.
 */
package com.zenralix.security.service.privacy;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zenralix.security.service.core.CoreService;
import com.zenralix.security.service.core.StateListener;
import com.zenralix.security.ui.privacy.HipsAlertManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class PrivacyManager implements StateListener {
  private static PrivacyManager instance;
  List callbacks;
  private CoreService service;
  private Handler handler;
  private Context context;

  private PrivacyManager(Context context)
  {
    this.context = context;
    service = CoreService.getInstance();
    handler = new Handler();
    callbacks = new ArrayList();
    service.addListener(this);
  }

  public static PrivacyManager getInstance() {
    return instance;
  }

  public static void init(Application context) {
    instance = new PrivacyManager(context);
  }

  /**
   * Removes every entry whose referent is collected or equals callback; with null only collected
   * entries go, and i is stepped back after each removal.
   */
  final void removeCallback(PrivacyCallback callback) {
    for (int i = 0; i < callbacks.size(); ++i) {
      PrivacyCallback cb = (PrivacyCallback)((WeakReference)callbacks.get(i)).get();
      if ((cb != null) && 
        (cb != callback)) {
        continue;
      }
      callbacks.remove(i);
      --i;
    }
  }

  @Override
  public final void onStateChanged(int number, int value)
  {
    if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
      removeCallback(null);
      for (WeakReference ref : (List<WeakReference>)callbacks) {
        PrivacyCallback cb = (PrivacyCallback)ref.get();
        if (cb != null)
          try {
            cb.onStateChanged();
          } catch (Exception e) {
          }
      }
    } else {
      handler.post(new CallbackDispatcher(this, number, value));
    }
    // For example, value 1 or 2 rechecks the service with true or false whatever number is; number
    // 0 with value 4 shows the move dialog, and number 0 with value 3 shows the failure dialog and
    // turns the enable_hips_service preference off.
    if(value == 2) {
    	HipsAlertManager.getInstance().checkHipsService(false);
    } else if(value == 1) {
    	HipsAlertManager.getInstance().checkHipsService(true);
    } else if((number == 0) && (value != 0)) {
    	
    	if(value == 4) {
    		HipsAlertManager.getInstance().showMoveDialog();
    	}else {
    		HipsAlertManager.getInstance().showFailedDialog();
    		PreferenceManager.getDefaultSharedPreferences(context)
			.edit().putBoolean("enable_hips_service", false)
			.commit();
    	}
    }
  }

  /**
   * The new callback is told of the current state at once; any exception from it is swallowed.
   */
  public final synchronized void registerCallback(PrivacyCallback callback)
  {
    removeCallback(null);
    WeakReference ref = new WeakReference(callback);
    callbacks.add(ref);
    try {
      service.getState();
      callback.onStateChanged();
    } catch (Exception e) {
    }
  }

  public final void acquire()
  {
    if (service.getState() == 0)
      service.start();
  }

  public final synchronized void unregisterCallback(PrivacyCallback callback)
  {
    removeCallback(callback);
  }

  public final void release() {
    if (service.getState() != 0)
      service.stop();
  }

  /**
   * Reports the service state.
   */
  public final int getState() {
    return service.getState();
  }
}
