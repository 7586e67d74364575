package com.zenralix.security.service.core.internal;

import android.os.Parcel;
import android.os.Parcelable;

final class JavaInjectionResultCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		// Reads a string and then a binder, so the parcel must carry them in that order.
		return new JavaInjectionResult(parcel.readString(), parcel.readStrongBinder());
	}

	@Override
	public final Object[] newArray(int count) {
		return new JavaInjectionResult[count];
	}
}
