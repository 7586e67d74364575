/*
 * Parcelable set of optional log conditions that PrivacyLogStore turns into a WHERE clause; a null
 * field adds no condition, and the one-argument constructor filters by package ids only.
 */
package com.zenralix.security.service.privacy;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryFilter implements Parcelable {
	public static final Parcelable.Creator CREATOR = new QueryFilterCreator();

	public int[] packages;
	public int[] types;
	public Long fromTime;
	public Long toTime;
	public Integer action;

	public QueryFilter() {
	}

	public QueryFilter(int[] pkgIDs) {
		packages = pkgIDs;
		types = null;
		fromTime = null;
		toTime = null;
		action = null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeIntArray(packages);
		dest.writeIntArray(types);
		// Null times and action are written as -1, so a real -1 cannot be told apart from null in
		// the parcel.
		if (fromTime == null)
			dest.writeLong(-1L);
		else
			dest.writeLong(fromTime.longValue());
		if (toTime == null)
			dest.writeLong(-1L);
		else
			dest.writeLong(toTime.longValue());
		if (action == null)
			dest.writeInt(-1);
		else
			dest.writeInt(action.intValue());
	}
}
