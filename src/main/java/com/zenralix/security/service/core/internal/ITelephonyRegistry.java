package com.zenralix.security.service.core.internal;

import android.os.IInterface;

/**
 * Declares no methods. It only gives the binder a typed handle.
 */
public interface ITelephonyRegistry extends IInterface {

}
