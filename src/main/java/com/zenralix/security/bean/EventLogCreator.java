/*
 * Rebuilds EventLog objects from a Parcel by reading the fields in the exact order
 * EventLog.writeToParcel wrote them, so a change on one side must be mirrored on the other.
 */
package com.zenralix.security.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class EventLogCreator implements Parcelable.Creator {
    EventLogCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        EventLog log = new EventLog();
        log.id = source.readInt();
        log.pkg = source.readInt();
        log.type = source.readInt();
        log.timestamp = source.readLong();
        log.title = source.readString();
        log.content = source.readString();
        log.action = source.readInt();
        return log;
    }

    @Override
    public final Object[] newArray(int size) {
        return new EventLog[size];
    }
}
