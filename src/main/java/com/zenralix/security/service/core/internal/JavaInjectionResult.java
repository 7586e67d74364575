package com.zenralix.security.service.core.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A name and a binder, written in the order JavaInjectionResultCreator reads them.
 */
public final class JavaInjectionResult implements Parcelable {
	public static final Parcelable.Creator CREATOR = new JavaInjectionResultCreator();
	public final String name;
	public final IBinder binder;

	public JavaInjectionResult(String name, IBinder binder) {
		this.name = name;
		this.binder = binder;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(name);
		parcel.writeStrongBinder(binder);
	}
}
