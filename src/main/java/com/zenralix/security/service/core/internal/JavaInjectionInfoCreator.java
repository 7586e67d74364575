package com.zenralix.security.service.core.internal;

import android.os.Parcel;
import android.os.Parcelable;

final class JavaInjectionInfoCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		// Reads three strings in order, so the parcel must carry them in exactly that order.
		return new JavaInjectionInfo(parcel.readString(), parcel.readString(), parcel.readString());
	}

	@Override
	public final Object[] newArray(int count) {
		return new JavaInjectionInfo[count];
	}
}
