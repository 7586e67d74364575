package com.zenralix.security.service.core.internal;

import android.os.IInterface;

/**
 * Binder interface with no methods of its own beyond asBinder.
 */
public interface IAudioService extends IInterface {}
