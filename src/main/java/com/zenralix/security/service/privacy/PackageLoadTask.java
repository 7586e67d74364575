/*
 * Builds the owner's uid-grouped package index from every installed package, with signatures, on
 * whatever thread runs it. Each package gets policy flags from one cached BwListPolicy and is
 * merged with its stored row through updatePackageEntry inside a single batch transaction.
 * Shared-uid groups then get their representative moved to the front. The task ends by posting
 * LockReleaseTask, which releases the write lock the owner's constructor took.
 */
package com.zenralix.security.service.privacy;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.zenralix.security.bean.PackageRecord;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

final class PackageLoadTask implements Runnable
{
	final PrivacyPackageCache owner;

	PackageLoadTask (PrivacyPackageCache privacyPackageCache)
	{
		owner = privacyPackageCache;
	}

	@Override
	public final void run ()
	{
		owner.nonSystemUids = new HashSet ();
		owner.systemUids = new HashSet ();
		// One cached policy loads the whole bwlist table once for the entire scan.
		BwListPolicy policy = new BwListPolicy (owner.context, true);
		owner.packageLists.clear ();
		// The signatures feed computeBwFlags.
		int requiredFlags = PackageManager.GET_SIGNATURES | PackageManager.GET_UNINSTALLED_PACKAGES;
		List packages = owner.context.getPackageManager ().getInstalledPackages (requiredFlags);
		HashMap pkgInfoByName = new HashMap ();
		Cursor cursor = owner.database.query ("package", null, null, null, null, null, null);
		// Stored rows are read before the batch starts, so new packages can be told apart from
		// known ones.
		HashMap records = PackageRecord.loadAll (cursor);
		cursor.close ();
		owner.beginBatch ();
		for (Iterator iterator = packages.iterator (); iterator.hasNext ();)
		{
			PackageInfo pi = (PackageInfo)iterator.next ();
			// An exception for one package skips only that package.
			try
			{
				PackageRecord pr = new PackageRecord (owner.context, pi.packageName, pi);
				PackageRecord storedRecord = (PackageRecord)records.get (pi.packageName);
				int[] flags = owner.computeBwFlags (policy, pr, pi.signatures);
				owner.updatePackageEntry (pr, storedRecord, flags, false);
				pkgInfoByName.put (pi.packageName, pi);
				// Only packages without a stored row go into the uid sets, split by
				// ApplicationInfo.FLAG_SYSTEM.
				if (storedRecord == null)
				{
					if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
					{
						owner.systemUids.add (pi.applicationInfo.uid);
					}
					else
					{
						owner.nonSystemUids.add (pi.applicationInfo.uid);
					}
				}
			}
			catch (Exception e)
			{
			}
		}
		owner.endBatch ();

		// In this second pass only groups of more than one package need a representative picked,
		// and packages is reused as scratch space for their PackageInfos.
		for (int i = 0; i < owner.packageLists.size (); i++)
		{
			int uid = owner.packageLists.keyAt (i);
			List packageRecords = (List)owner.packageLists.valueAt (i);
			if (packageRecords != null && packageRecords.size () > 1)
			{
				packages.clear ();
				for (Iterator k = packageRecords.iterator (); k.hasNext ();)
				{
					PackageRecord pr = (PackageRecord)k.next ();
					packages.add (pkgInfoByName.get (pr.getPackageName ()));
				}
				String representativePackage = PrivacyPackageCache.pickRepresentativePackage (owner.context, packages);
                PrivacyPackageCache.moveToFront (representativePackage, packageRecords);
			}
		}
		owner.handler.post (new LockReleaseTask (this));
	}
}
