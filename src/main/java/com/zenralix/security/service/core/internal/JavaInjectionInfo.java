package com.zenralix.security.service.core.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Three strings, written in the order JavaInjectionInfoCreator reads them.
 */
public final class JavaInjectionInfo implements Parcelable {
	public static final Parcelable.Creator CREATOR = new JavaInjectionInfoCreator();
	public final String first;
	public final String second;
	public final String third;

	public JavaInjectionInfo(String first, String second, String third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(first);
		parcel.writeString(second);
		parcel.writeString(third);
	}
}
