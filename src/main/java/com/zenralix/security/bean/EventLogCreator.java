package com.zenralix.security.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class EventLogCreator implements Parcelable.Creator {
    EventLogCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        // Uses the package-private constructor, then fills fields in the order
        // EventLog.writeToParcel wrote them.
        EventLog mLog = new EventLog((byte) 0);
        mLog.id = source.readInt();
        mLog.pkg = source.readInt();
        mLog.type = source.readInt();
        mLog.timestamp = source.readLong();
        mLog.title = source.readString();
        mLog.content = source.readString();
        mLog.action = source.readInt();
        return mLog;
    }

    @Override
    public final Object[] newArray(int size) {
        return new EventLog[size];
    }
}
