/*
 * Client callback that PrivacyManager invokes on each service state change.
 */
package com.zenralix.security.service.privacy;

import android.os.IInterface;

public abstract interface PrivacyCallback extends IInterface {
  public abstract void onStateChanged();
}
