/*
 * Rebuilds a QueryFilter from a Parcel: two int arrays, then fromTime, toTime and action, read in
 * that fixed order.
 */
package com.zenralix.security.service.privacy;

import android.os.Parcel;
import android.os.Parcelable;

final class QueryFilterCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel (Parcel source)
	{
		QueryFilter filter = new QueryFilter ();
		filter.packages = source.createIntArray ();
		filter.types = source.createIntArray ();
		filter.fromTime = source.readLong ();
		// A -1 read for any of the last three fields becomes null, so -1 itself cannot be carried
		// through.
		if (filter.fromTime.longValue () == -1)
			filter.fromTime = null;
		filter.toTime = source.readLong ();
		if (filter.toTime.longValue () == -1)
			filter.toTime = null;
		filter.action = source.readInt ();
		if (filter.action.intValue () == -1)
			filter.action = null;
		return filter;
	}

	@Override
	public final Object[] newArray (int size)
	{
		return new QueryFilter[size];
	}
}
