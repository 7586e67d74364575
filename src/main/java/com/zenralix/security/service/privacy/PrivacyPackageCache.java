/*
 * Keeps an in-memory index of installed packages grouped by uid, backed by the "package" table,
 * and notifies weakly held PrivacyListeners of changes. packageLists maps each uid to a list of
 * PackageRecords whose element 0 is the representative used by counts, listings and uid lookups. A
 * ReentrantReadWriteLock guards the index. The constructor takes the write lock and runs
 * PackageLoadTask on the calling thread, and the hold is dropped only when the posted
 * LockReleaseTask runs, so other threads wait until the first load is complete. Changes are made
 * under the write lock and written back to the table, and a record with no stored row gets its
 * flags from BwListPolicy.
 */
package com.zenralix.security.service.privacy;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.SparseArray;

import com.zenralix.security.bean.PackageRecord;
import com.zenralix.security.service.apps.PackageInfoCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class PrivacyPackageCache
{
	/**
	 * Set only by init; getInstance returns null before init has run.
	 */
	private static PrivacyPackageCache instance;

	/**
	 * Created in the constructor, so it posts to the constructing thread's Looper, where the
	 * constructor's write-lock hold can be released.
	 */
	Handler handler;
	/**
	 * Maps each uid to a List of PackageRecord, where element 0 is the group's representative;
	 * removePackage drops a uid once its list empties.
	 */
	SparseArray packageLists;
	private final Lock readLock;
	Context context;
	SQLiteDatabase database;
	/**
	 * Uids of packages with no stored row, split by the system flag during a load and handed out
	 * once through the take methods.
	 */
	HashSet nonSystemUids;
	HashSet systemUids;
	/**
	 * Holds WeakReferences, so registering does not keep a listener reachable; dead references are
	 * pruned before each use.
	 */
	private List listenerRefs;
	private ReentrantReadWriteLock rwLock;
    final Lock writeLock;
	private Runnable loadTask = new PackageLoadTask(this);

	/**
	 * Needs a non-empty list. It starts with the first package, prefers the first one with an
	 * icon, and prefers over both the first whose shared-user label resolves to text. For example,
	 * for [a with no icon, b with an icon, c with a label] it returns c, and without c it returns
	 * b.
	 */
	public static String pickRepresentativePackage (Context context, List packageList)
	{
		String result = ((PackageInfo)packageList.get (0)).packageName;
		for (Iterator i = packageList.iterator (); i.hasNext();)
		{
			PackageInfo pi = (PackageInfo)i.next ();
			if (pi.applicationInfo.icon != 0)
			{
				result = pi.packageName;
				break;
			}
		}
		for (Iterator i = packageList.iterator (); i.hasNext();)
		{
			PackageInfo pi = (PackageInfo)i.next ();
			if (pi.sharedUserLabel != 0)
			{
				CharSequence label = context.getPackageManager ().getText (pi.packageName, pi.sharedUserLabel, pi.applicationInfo);
				if (label != null)
				{
					result = pi.packageName;
					break;
				}
			}
		}
		return result;
	}

	public static void init (Application application)
	{
		instance = new PrivacyPackageCache (application);
	}

	/**
	 * Merges pr into its uid group and returns the record kept there. A name already in the group
	 * is merged both ways and the existing object is kept, so references to it stay valid. With no
	 * prior row (looked up by name only when notify is set) the policy profile is applied and the
	 * row is always written; otherwise the row is written only when updateFrom reports a change.
	 * With notify set, shared-uid groups pick their representative again from the package manager.
	 */
	final PackageRecord updatePackageEntry (PackageRecord pr, PackageRecord prOld, int[] modifiedFlags, boolean notify)
	{
		PackageRecord prResult = null;
		boolean notifyChanged = false;
		if (notify)
		{
			if (prOld == null)
				prOld = getPackageByName (pr.getPackageName ());
		}
		List packageList = (List)packageLists.get (pr.getUid ());
		if (packageList == null)
		{
			packageList = new ArrayList ();
			packageLists.put (pr.getUid (), packageList);
		}
		boolean found = false;
		PackageRecord existing = null;
		for (Iterator i = packageList.iterator (); i.hasNext ();)
		{
			existing = (PackageRecord)i.next ();
			if (existing.getPackageName ().equals (pr.getPackageName ()))
			{
				found = true;
				break;
			}
		}
		if (found)
		{
			pr.updateFrom (existing);
			existing.updateFrom (pr);
			prResult = existing;
		}
		else
		{
			packageList.add (pr);
			prResult = pr;
		}
		if (prOld == null)
		{
			if (BwListPolicy.isAllPermitted (modifiedFlags))
				prResult.setDefaultAllowed (true);
			// Allow wins over deny when both bits are set for one permission; statuses 2 and 0 are
			// the same accept and deny values that updatePermissionFlag uses.
			Iterator k = prResult.getFlaggedPermissions ().iterator ();
			while (k.hasNext ())
			{
				Integer flag = (Integer)k.next ();
				if (BwListPolicy.hasAllowFlag (modifiedFlags, flag.intValue ()))
				{
                    int allowedFlag = 2;
                    prResult.setFlag (flag.intValue (), allowedFlag);
                }
				else
					if (BwListPolicy.hasDenyFlag (modifiedFlags, flag.intValue ()))
					{
                        int deniedFlag = 0;
                        prResult.setFlag (flag.intValue (), deniedFlag);
					}
			}
			notifyChanged = true;
		}
		else
		{
			notifyChanged = prResult.updateFrom (prOld);
		}
		if (notifyChanged)
		{
			database.replace ("package", null, prResult.toContentValues ());
		}
		if (notify)
		{
			// Only shared uids need the representative chosen again. Packages that fail to
			// resolve are left out.
			if (packageList.size () > 1)
			{
				PackageManager pm = context.getPackageManager ();
				String[] packages = pm.getPackagesForUid (prResult.getUid ());
				List packageInfos = new ArrayList ();
				for (int j = 0; j < packages.length; j++)
				{
					try
					{
						PackageInfo pkgInfo = pm.getPackageInfo (packages[j], PackageManager.GET_UNINSTALLED_PACKAGES);
						packageInfos.add (pkgInfo);
					}
					catch (Exception e)
					{
					}
				}
				String representativePackage = pickRepresentativePackage (context, packageInfos);

                PrivacyPackageCache.moveToFront (representativePackage, packageList);
			}
		}
		// Listeners hear of every call, whether or not the row was written.
		removeDeadListeners ();
		for (int j = 0; j < listenerRefs.size (); j++)
		{
			PrivacyListener l = (PrivacyListener)((WeakReference)listenerRefs.get (j)).get ();
			l.onPackageChanged (prResult);
		}
		return prResult;
	}

	/**
	 * The handler and locks must exist before the load, which posts to the handler, and the write
	 * lock is taken first so no other thread sees a half-built index.
	 */
	private PrivacyPackageCache (Context context)
	{
		this.context = context;
		packageLists = new SparseArray ();
		listenerRefs = new ArrayList ();
		database = PrivacyDatabase.getInstance ().getWritableDatabase ();
		rwLock = new ReentrantReadWriteLock ();
		readLock = rwLock.readLock ();
		writeLock = rwLock.writeLock ();
		handler = new Handler ();
		writeLock.lock ();
		// Loads synchronously; the write lock is released later through the handler
		new Thread (loadTask).run ();
	}

	public static PrivacyPackageCache getInstance ()
	{
		return instance;
	}

	/**
	 * Opens a transaction only if none is open, so calls nested inside an outer batch join it, and
	 * endBatch commits whatever transaction is open.
	 */
	public final void beginBatch ()
	{
		writeLock.lock ();
		try
		{
			if (!database.inTransaction ())
				database.beginTransaction ();
		}
		finally
		{
			writeLock.unlock ();
		}
	}

	public final void endBatch ()
	{
		writeLock.lock ();
		try
		{
			if (database.inTransaction ())
			{
				database.setTransactionSuccessful ();
				database.endTransaction ();
			}
		}
		finally
		{
			writeLock.unlock ();
		}
	}

	private void removeDeadListeners ()
	{
		for (int i = 0; i < listenerRefs.size (); i++)
		{
			WeakReference lRef = (WeakReference)listenerRefs.get (i);
			if (lRef.get () == null)
			{
				listenerRefs.remove (i);
				// Steps back so the element that shifted into slot i is checked too; with [dead,
				// dead, live] both dead entries are removed.
				i--;
			}
		}
	}

	/**
	 * Returns the {deny, allow} profile for pr. Without a cached policy, a per-call policy queries
	 * bwlist directly, and without signatures they are fetched by package name.
	 */
	int[] computeBwFlags (BwListPolicy cachedPolicy, PackageRecord pr, Signature[] sigs)
	{
		BwListPolicy policy = cachedPolicy;
		if (policy == null)
			policy = new BwListPolicy (context, false);
		Signature[] signatures = sigs;
		if (signatures == null)
			signatures = PackageInfoCache.getSignatures (context, pr.getPackageName ());
		String signatureHash = BwListPolicy.md5OfSignatures (signatures);
		return policy.computePermissions (pr.getPackageName (), signatureHash);
	}

	/**
	 * Counts uid groups by their representative, where a null trusted or withAnyFlag matches any
	 * value. Unlike listPackages, it also counts groups with a negative uid.
	 */
	public final int countPackages (Boolean trusted, int[] withAnyFlag)
	{
		readLock.lock ();
		try
		{
			int result = 0;
			for (int i = 0; i < packageLists.size (); i++)
			{
				List pList = (List)packageLists.valueAt (i);
				PackageRecord representativePackage = (PackageRecord)pList.get (0);
				if ((trusted == null || trusted.booleanValue () == representativePackage.isDefaultAllowed ()) && (withAnyFlag == null || representativePackage.matchesFlags (withAnyFlag)))
					result++;
			}
			return result;
		}
		finally
		{
			readLock.unlock ();
		}
	}

	/**
	 * 获取包含所有给定条件的包列表
	 */
	public final List listPackages (Boolean trusted, int[] withAnyFlag)
	{
		readLock.lock ();
		try
		{
			List result = new ArrayList ();
			for (int i = 0; i < packageLists.size (); i++)
			{
				List pList = (List)packageLists.valueAt (i);
				PackageRecord representativePackage = (PackageRecord)pList.get (0);
				if (representativePackage.getUid () < 0)
					continue;
				if ((trusted == null || trusted.booleanValue () == representativePackage.isDefaultAllowed ()) && (withAnyFlag == null || representativePackage.matchesFlags (withAnyFlag)))
					result.add (representativePackage);
			}
			return result;
		}
		finally
		{
			readLock.unlock ();
		}
	}

	/**
	 * Builds a record with no PackageInfo and merges it with notify on; any exception yields null.
	 */
	public final PackageRecord addPackage (String packageName)
	{
		PackageRecord result = null;
		writeLock.lock ();
		try
		{
			PackageRecord pr = new PackageRecord (context, packageName, null);
			pr = updatePackageEntry (pr, null, computeBwFlags (null, pr, null), true);
			result = pr;
		}
		catch (Exception e)
		{
		}
		finally
		{
			writeLock.unlock ();
		}
		return result;
	}

	public final void addListener (PrivacyListener l)
	{
		writeLock.lock ();
		try
		{
			removeDeadListeners ();
			WeakReference wr = new WeakReference (l);
			listenerRefs.add (wr);
		}
		finally
		{
			writeLock.unlock ();
		}
	}

	public final void removeListener (PrivacyListener l)
	{
		writeLock.lock ();
		try
		{
			removeDeadListeners ();
			for (Iterator i = listenerRefs.iterator (); i.hasNext ();)
			{
				WeakReference wr = (WeakReference)i.next ();
				// Matches by identity and removes only the first such entry.
				if (wr.get () == l)
				{
					listenerRefs.remove (wr);
					break;
				}
			}
		}
		finally
		{
			writeLock.unlock ();
		}
	}

	public final PackageRecord getPackageByUid (int uid)
	{
		readLock.lock ();
		try
		{
			List pl = (List)packageLists.get (uid);
			if (pl == null)
			{
				return null;
			}
			return (PackageRecord)pl.get (0);
		}
		finally
		{
			readLock.unlock ();
		}
	}

	/**
	 * Reads the database row rather than the in-memory index, so it sees what was last written; it
	 * returns null when no row exists or the query fails.
	 */
	public final PackageRecord getPackageByName (String packageName)
	{
		Cursor c = null;
		readLock.lock ();
		try
		{
			c = database.query ("package", null, PackageRecord.SELECTION, new String[]
			{ packageName }, null, null, null);
			HashMap recs = PackageRecord.loadAll (c);
			return (PackageRecord)recs.get (packageName);
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			if (c != null)
			{
				c.close ();
			}
			readLock.unlock ();
		}
	}

	/**
	 * Nothing happens, listeners included, unless the name is in the uid's group.
	 */
	public final void removePackage (int uid, String packageName)
	{
		writeLock.lock ();
		try
		{
			List pl = (List)packageLists.get (uid);
			if (pl == null || pl.size () <= 0)
				return;
			int pos = -1;
			for (int i = 0; i < pl.size (); i++)
			{
				PackageRecord pr = (PackageRecord)pl.get (i);
				if (pr.getPackageName ().equals (packageName))
				{
					pos = i;
					break;
				}
			}
			if (pos >= 0)
			{
				PackageRecord pr = (PackageRecord)pl.remove (pos);
				if (pl.size () == 0)
				{
					packageLists.remove (uid);
				}
				else
				{
					// Removing the representative forces a new pick from the packages still
					// installed under this uid, and if none remain the whole group is dropped.
					if (pos == 0)
					{
						PackageManager pm = context.getPackageManager ();
						List packageInfos = pm.getInstalledPackages (PackageManager.GET_UNINSTALLED_PACKAGES);
						List sameUidPackageInfos = new ArrayList ();
						for (Object item : packageInfos)
						{
							PackageInfo pkgInfo = (PackageInfo)item;
							if (pkgInfo.applicationInfo.uid == uid)
								sameUidPackageInfos.add (pkgInfo);
						}
						if (sameUidPackageInfos.size () == 0)
						{
							packageName = null;
						}
						else
						{
							packageName = PrivacyPackageCache.pickRepresentativePackage (context, sameUidPackageInfos);
						}
						if (packageName == null)
							packageLists.remove (uid);
						else
							PrivacyPackageCache.moveToFront (packageName, pl);
					}
				}
				removeDeadListeners ();
				// Listeners are called in reverse registration order here and in
				// setDefaultAllowed.
				for (int i = listenerRefs.size () - 1; i >= 0; i--)
				{
					PrivacyListener l = (PrivacyListener)((WeakReference)listenerRefs.get (i)).get ();
					l.onPackageRemoved (pr);
				}
			}
		}
		finally
		{
			writeLock.unlock ();
		}
	}

	/**
	 * Applies to every package sharing the record's uid in one batch, and tells listeners using
	 * the group's representative. It returns before opening a batch when the uid has no group.
	 */
	public final void setDefaultAllowed (PackageRecord packageRecord, boolean isDefaultAllowed)
	{
		writeLock.lock ();
		try
		{
			int representativeUid = packageRecord.getUid ();
			List packageList = (List)packageLists.get (representativeUid);
			if (packageList == null || packageList.size () == 0)
				return;
			PackageRecord representativePackage = (PackageRecord)packageList.get (0);
			beginBatch ();
			for (int i = 0; i < packageList.size (); i++)
			{
				packageRecord = (PackageRecord)packageList.get (i);
				// Flags 128 and 256 are read before setDefaultAllowed and written back after it,
				// so those two keep their values.
				Integer mobileNetworkFlag = packageRecord.getFlag (128);
				Integer wifiNetworkFlag = packageRecord.getFlag (256);
				packageRecord.setDefaultAllowed (isDefaultAllowed);
				if (mobileNetworkFlag != null)
					packageRecord.setFlag (128, mobileNetworkFlag.intValue ());
				if (wifiNetworkFlag != null)
					packageRecord.setFlag (256, wifiNetworkFlag.intValue ());
				database.update ("package", packageRecord.toContentValues (), PackageRecord.SELECTION, new String[]
				{ packageRecord.getPackageName () });
			}
			removeDeadListeners ();
			for (int i = listenerRefs.size () - 1; i >= 0; i--)
			{
				PrivacyListener l = (PrivacyListener)((WeakReference)listenerRefs.get (i)).get ();
				l.onPackageReset (representativePackage);
			}
			endBatch ();
		}
		finally
		{
			writeLock.unlock ();
		}
	}

	/**
	 * Resets one permission to its default: 2 when the package is default-allowed, otherwise raw
	 * -1, which becomes 2 or 0 if the policy's allow or deny bit is set. For example, a package
	 * that is not default-allowed and whose policy allow bit is set ends at 2; with neither bit
	 * set it stays -1.
	 */
	public final void updatePermissionFlag (PackageRecord pr, int permission)
	{
		List listeners;
		writeLock.lock ();
		try
		{
            int acceptStatus = 2;
            int denyStatus = 0;
            pr.setFlagRaw (permission, !pr.isDefaultAllowed () ? -1 : acceptStatus);
			if (!pr.isDefaultAllowed ())
			{
				int[] flags = computeBwFlags (null, pr, null);
				if (BwListPolicy.hasAllowFlag (flags, permission))
					pr.setFlag (permission, acceptStatus);
				else if (BwListPolicy.hasDenyFlag (flags, permission))
					pr.setFlag (permission, denyStatus);
			}
			database.update ("package", pr.toContentValues (), PackageRecord.SELECTION, new String[]
			{ pr.getPackageName () });
			removeDeadListeners ();
			listeners = new ArrayList (listenerRefs);
		}
		finally
		{
			writeLock.unlock ();
		}
		// Unlike updatePermissionFlags, listeners here run after the lock is released, from a copy
		// of the list taken under it.
		for (int i = 0; i < listeners.size (); i++)
		{
			PrivacyListener l = (PrivacyListener)((WeakReference)listeners.get (i)).get ();
			l.onFlagChanged (pr, permission);
		}
	}

	/**
	 * Sets an explicit status and notifies listeners while still holding the write lock.
	 */
	public final void updatePermissionFlags (PackageRecord pr, int permission, int status)
	{
		writeLock.lock ();
		try
		{
			pr.setFlag (permission, status);
			database.update ("package", pr.toContentValues (), PackageRecord.SELECTION, new String[]
			{ pr.getPackageName () });
			removeDeadListeners ();
			for (int i = 0; i < listenerRefs.size (); i++)
			{
				PrivacyListener l = (PrivacyListener)((WeakReference)listenerRefs.get (i)).get ();
				l.onFlagChanged (pr, permission);
			}
		}
		finally
		{
			writeLock.unlock ();
		}
	}

	/**
	 * Moves the record named targetName to index 0, and leaves the list unchanged when no record
	 * matches.
	 */
	static void moveToFront (String targetName, List packageList)
	{
		PackageRecord prInList = null;
		Iterator j = packageList.iterator ();
		for (; j.hasNext ();)
		{
			PackageRecord pr = (PackageRecord)j.next ();
			if (pr.getPackageName ().equals (targetName))
			{
				prInList = pr;
				break;
			}
		}
		if (prInList != null)
		{
			packageList.remove (prInList);
			packageList.add (0, prInList);
		}
	}

	/**
	 * Hands the set over and clears the field, so a second call returns null until the next load.
	 */
	public final HashSet takeNonSystemUids ()
	{
		readLock.lock ();
		try
		{
			HashSet uids = nonSystemUids;
			nonSystemUids = null;
			return uids;
		}
		finally
		{
			readLock.unlock ();
		}

	}

	public final HashSet takeSystemUids ()
	{
		readLock.lock ();
		try
		{
			HashSet uids = systemUids;
			systemUids = null;
			return uids;
		}
		finally
		{
			readLock.unlock ();
		}
	}
}
