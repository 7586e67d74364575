/*
 * Works out per-package allow and deny permission bits from rows of the "bwlist" table, which
 * importBwListIfNeeded fills from the bwlist.ini asset. computePermissions returns a two-element
 * profile, with deny bits at index 0 and allow bits at index 1, and the static has/is helpers read
 * that profile. A row counts only when its signature hash equals the one md5OfSignatures computes
 * for the installed package. Each instance reads rows either all at once into a map or per lookup
 * behind a one-entry memo.
 */
package com.zenralix.security.service.privacy;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.zenralix.security.bean.BwListEntry;

import java.io.DataInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BwListPolicy
{
	/**
	 * One-entry memo for uncached lookups. A placeholder with a null hash is kept for a package
	 * with no row, so repeat lookups for it skip the query.
	 */
	private BwListEntry lastRecord;
	private Context context;
	private SQLiteDatabase database;
	private boolean useCache;
	/**
	 * Filled only when the instance is built with useCache set.
	 */
	private Map cache;

	public BwListPolicy (Context context, boolean useCache)
	{
		this.context = context;
		this.database = PrivacyDatabase.getInstance ().getWritableDatabase ();

		this.useCache = useCache;
		if (this.useCache)
		{
			Cursor cursor = database.query ("bwlist", null, null, null, null, null, null);
			try
			{
				cache = BwListEntry.loadAll (cursor);
			}
			finally
			{
				cursor.close ();
			}
		}
	}

	/**
	 * Hashes the bytes of every signature in order and returns the digest as 32 uppercase hex
	 * digits. For example, byte 0xF0 gives "F0" because the mask before the shift drops the
	 * sign-extended bits. Null input hashes nothing, and any exception leaves an empty string.
	 */
	public static String md5OfSignatures (Signature[] signatures)
	{
		String result = "";
		try
		{
			MessageDigest md5 = MessageDigest.getInstance ("MD5");
			if (signatures != null)
			{
				for (Signature sig : signatures)
					md5.update (sig.toByteArray ());
			}
			byte[] digest = md5.digest ();
			StringBuilder sb = new StringBuilder (digest.length * 2);
			for (int i = 0; i < digest.length; i++)
			{
				sb.append (HEX_DIGITS[(digest[i] & 0xf0) >>> 4]);
				sb.append (HEX_DIGITS[digest[i] & 0xf]);
			}
			result = sb.toString ();
		}
		catch (Exception e)
		{
		}
		return result;
	}

	/**
	 * Runs only when the stored version differs from 2. Lines are joined without separators, and
	 * each Packages item is an array passed to BwListEntry as element 0, then 2, then 1, then 3. A
	 * failure rolls the transaction back and leaves the version unset, so the next call tries
	 * again.
	 */
	public static void importBwListIfNeeded (Application application)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences (application);
		int currVersion = 2;
		int confVersion = sp.getInt ("PrivacyBwListVersion", -1);
		try
		{
			if (confVersion != currVersion)
			{
				SQLiteDatabase database = PrivacyDatabase.getInstance ().getWritableDatabase ();
				AssetManager am = application.getAssets ();
				InputStream inputStream = am.open ("bwlist.ini");
				DataInputStream stream = new DataInputStream (inputStream);
				StringBuffer jsonText = new StringBuffer ();
				String s;
				while ((s = stream.readLine ()) != null)
					jsonText.append (s);
				JSONObject json = new JSONObject (jsonText.toString ());
				JSONArray pkgs = json.getJSONArray ("Packages");
				database.beginTransaction ();
				try
				{
					for (int i = 0; i < pkgs.length (); i++)
					{
						JSONArray pkg = pkgs.getJSONArray (i);
						BwListEntry entry = new BwListEntry (pkg.getString (0), pkg.getInt (2), pkg.getInt (1), pkg.getString (3));
						database.replace ("bwlist", null, entry.toContentValues ());
					}
					database.setTransactionSuccessful ();
				}
				finally
				{
					database.endTransaction ();
				}
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences (application).edit ();
				editor.putInt ("PrivacyBwListVersion", 2);
				editor.commit ();
			}
		}
		catch (Exception e)
		{
		}
	}

	public static boolean isAllPermitted (int[] permProfile)
	{
		return permProfile[1] == Integer.MAX_VALUE;
	}

	public static boolean hasDenyFlag (int[] permProfile, int permission)
	{
		return (permProfile[0] & permission) != 0;
	}

	/**
	 * With no matching row or a hash mismatch the profile stays {0, 0}. The exception is this
	 * app's own package, which gets allow Integer.MAX_VALUE, so isAllPermitted holds and every
	 * positive permission value tests as allowed.
	 */
	public final int[] computePermissions (String packageName, String signatureHash)
	{
		BwListEntry record = null;
		int[] result = new int[2];
		if (useCache)
		{
			record = (BwListEntry)cache.get (packageName);
		}
		else
		{
			if (lastRecord == null || !packageName.equals (lastRecord.getPackageName ()))
			{
				Cursor cursor = database.query ("bwlist", null, BwListEntry.SELECTION, new String[]
				{ packageName }, null, null, null);
				try
				{
					Map records = BwListEntry.loadAll (cursor);
					lastRecord = (BwListEntry)records.get (packageName);
					if (lastRecord == null)
						lastRecord = new BwListEntry (packageName, 0, 0, null);
				}
				finally
				{
					cursor.close ();
				}
			}
			record = lastRecord;
		}
		if (record == null || record.getSignatureHash () == null || !record.getSignatureHash ().equals (signatureHash))
		{
			if (context.getPackageName ().equals (packageName))
			{
				result[1] = Integer.MAX_VALUE;
			}
		}
		else
		{
			result[0] = record.getDenyFlags ();
			result[1] = record.getAllowFlags ();
		}
		return result;
	}

	public static boolean hasAllowFlag (int[] permProfile, int permission)
	{
		return (permProfile[1] & permission) != 0;
	}

	private static final char[] HEX_DIGITS =
	{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
}
