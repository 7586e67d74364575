/*
 * A privacy event record that moves between three forms: database rows read by fromCursor,
 * ContentValues built by toContentValues, and Parcels written by writeToParcel and read back by
 * EventLogCreator. The parcel write order and the creator's read order must stay identical. Static
 * selection strings provide the where-clauses for matching by package or by id.
 */
package com.zenralix.security.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EventLog implements Parcelable {
    /**
     * Parcelable uses this to rebuild instances; its field reads mirror writeToParcel.
     */
    public static final Creator CREATOR = new EventLogCreator();
    public static final String idSelection;
    public static final String pkgSelection;
    int action;
    String content;
    /**
     * -1 marks a log that was not read from storage; toContentValues leaves out the id column
     * while the id is negative.
     */
    int id = -1;
    int pkg;
    long timestamp;
    String title;
    int type;

    EventLog() {
    }

    public EventLog(int pkg, int type, long timestamp, String title, String content, int action) {
        this.pkg = pkg;
        this.type = type;
        this.timestamp = timestamp;
        this.title = title;
        this.content = content;
        this.action = action;
    }

    /**
     * Column indices are looked up once, then every row from the first onward becomes an EventLog;
     * an empty cursor yields an empty list. The cursor is left after its last row and is not
     * closed here.
     */
    public static List fromCursor(Cursor cursor) {
        int idIdx = cursor.getColumnIndex("id");
        int pkgIdx = cursor.getColumnIndex("pkg");
        int typeIdx = cursor.getColumnIndex("type");
        int timestampIdx = cursor.getColumnIndex("timestamp");
        int titleIdx = cursor.getColumnIndex("title");
        int contentIdx = cursor.getColumnIndex("content");
        int actionIdx = cursor.getColumnIndex("action");
        List logs = new ArrayList();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            EventLog log = new EventLog();
            log.id = cursor.getInt(idIdx);
            log.pkg = cursor.getInt(pkgIdx);
            log.type = cursor.getInt(typeIdx);
            log.timestamp = cursor.getLong(timestampIdx);
            log.title = cursor.getString(titleIdx);
            log.content = cursor.getString(contentIdx);
            log.action = cursor.getInt(actionIdx);
            logs.add(log);
            cursor.moveToNext();
        }
        return logs;
    }

    public final int getPkg() {
        return this.pkg;
    }

    public final int getType() {
        return this.type;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getContent() {
        return this.content;
    }

    public final int getAction() {
        return this.action;
    }

    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // A log built with the public constructor has id -1, so its values hold only the other six
        // columns.
        if (this.id >= 0) {
            values.put("id", Integer.valueOf(this.id));
        }
        values.put("pkg", Integer.valueOf(this.pkg));
        values.put("type", Integer.valueOf(this.type));
        values.put("timestamp", Long.valueOf(this.timestamp));
        values.put("title", this.title);
        values.put("content", this.content);
        values.put("action", Integer.valueOf(this.action));
        return values;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // The order must match EventLogCreator.createFromParcel: id, pkg, type, timestamp, title,
        // content, action.
        dest.writeInt(this.id);
        dest.writeInt(this.pkg);
        dest.writeInt(this.type);
        dest.writeLong(this.timestamp);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeInt(this.action);
    }

    static {
        // Formats to pkg=? and id=?, where ? is a placeholder for a selection argument.
        String str = "%1$s=?";
        pkgSelection = String.format(str, new Object[]{"pkg"});
        idSelection = String.format(str, new Object[]{"id"});
    }
}
