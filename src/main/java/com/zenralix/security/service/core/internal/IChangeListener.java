package com.zenralix.security.service.core.internal;

import android.os.IInterface;

/**
 * onChanged is called after each successful connection, either inline on the main thread or via
 * the wrapper's handler.
 */
public interface IChangeListener extends IInterface {
	public void onChanged();
}
