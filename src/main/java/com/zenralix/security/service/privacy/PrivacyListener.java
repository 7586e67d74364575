/*
 * Callbacks that PrivacyPackageCache sends to weakly held listeners when a package record, flag or
 * default changes, or a package is removed.
 */
package com.zenralix.security.service.privacy;

import com.zenralix.security.bean.PackageRecord;

public interface PrivacyListener
{
	void onFlagChanged (PackageRecord packageRecord, int permission);

	void onPackageChanged (PackageRecord packageRecord);

	void onPackageRemoved (PackageRecord packageRecord);

	void onPackageReset (PackageRecord packageRecord);
}
