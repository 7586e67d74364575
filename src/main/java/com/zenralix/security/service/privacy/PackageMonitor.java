/*
 * Keeps the PrivacyPackageCache in step with package broadcasts and alerts the user when an added
 * package carries flags its previous record lacked. register attaches one receiver instance to
 * both filters on the Application context. Installs and external-storage availability call
 * addPackage, while removals call removePackage and cancel a notification. Every notification uses
 * id 3 with a string tag, so each tag holds at most one.
 */
package com.zenralix.security.service.privacy;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.zenralix.security.bean.PackageRecord;
import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.privacy.AppPermissionConfig;

public class PackageMonitor extends BroadcastReceiver {
	/**
	 * Package add, remove and replace broadcasts carry a package: URI, so this filter needs the
	 * package data scheme to match them; the external-storage filter has no scheme because those
	 * broadcasts list packages in an extra.
	 */
	private final static IntentFilter packageFilter = new IntentFilter();
	private final static IntentFilter externalFilter = new IntentFilter();

	static {
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		packageFilter.addDataScheme("package");
		externalFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		externalFilter
				.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
	}

	public static final void register(Application context) {
		PackageMonitor monitor = new PackageMonitor();
		context.registerReceiver(monitor, packageFilter);
		context.registerReceiver(monitor, externalFilter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			PrivacyPackageCache cache = PrivacyPackageCache.getInstance();
			final String packageName = intent.getData().getSchemeSpecificPart();
			PackageRecord oldRecord = cache.getPackageByName(packageName);
			// The old flags are read before addPackage replaces the cached record; an unknown
			// package counts as 0, so any flag on a first install counts as new.
			long oldFlags = (oldRecord == null) ? 0 : oldRecord
					.getFlags();
			final PackageRecord pkg = cache.addPackage(packageName);
			long newFlags = (pkg == null) ? 0 : pkg.getFlags();

			// Alerts are only raised while the service state is nonzero and the new record has at
			// least one permission.
			if (PrivacyManager.getInstance().getState() != 0) {
				if (pkg != null && pkg.getPermissions().size() != 0) {

					// True exactly when new has a bit that old lacks: old 0b0101 with new 0b0110
					// gives 0b0111, which differs, so the alert is sent; new 0b0001 gives 0b0101,
					// so no alert.
					if ((newFlags | oldFlags) != oldFlags) {
						// We have flags in the new package that aren't in the
						// old
						// package - send a notification to the user.
						String appLabel = pkg.getPackageName();
						// Falls back to the package name when the label can't be loaded.
						try {
							appLabel = (String) context.getPackageManager()
									.getApplicationInfo(appLabel, PackageManager.GET_UNINSTALLED_PACKAGES)
									.loadLabel(context.getPackageManager());
						} catch (Exception e) {
						}
						Notification notification = new Notification();
						notification.icon = R.drawable.ic_new_app;
						notification.tickerText = context.getString(
								R.string.HIPS_New_App, appLabel);
						notification.when = System.currentTimeMillis();
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						// The package id is both the extra passed to the configuration screen and
						// the PendingIntent request code, so notifications for different packages
						// get distinct PendingIntents.
						Intent configIntent = new Intent(context,
								AppPermissionConfig.class);
						configIntent.putExtra("package_id", pkg.getPackageId());
						configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						notification.setLatestEventInfo(
								context,
								context.getString(
										R.string.HIPS_New_App_Installed,
										appLabel),
								context.getString(R.string.HIPS_New_App_Configure),
								PendingIntent.getActivity(context, pkg.getPackageId(),
										configIntent, 0));
						((NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE))
								.notify(Integer.toString(pkg.getPackageId()),
										3,
										notification);
					}
				}
			}

		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			PrivacyPackageCache cache = PrivacyPackageCache.getInstance();

			String pkgName = intent.getData().getSchemeSpecificPart();
			// A missing uid defaults to -1, and the broadcast is then ignored; so is the removal
			// that an update sends before its add.
			int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);
			if (uid < 0 || pkgName == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
				return;
			// The notification cancelled here is tagged with the uid string, while notify tags
			// with the package id string.
			cache.removePackage(uid, pkgName);
			((NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(
					Integer.toString(uid),
					3);
		} else if (intent
				.getAction()
				.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE)) {
			String pkgList[] = intent
					.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
			PrivacyPackageCache cache = PrivacyPackageCache.getInstance();
			for (String pkgName : pkgList) {
				cache.addPackage(pkgName);
			}
		}
	}

}
