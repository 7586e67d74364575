package com.zenralix.security.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;

/**
 * One row of the "bwlist" table: a package with its deny (black) and allow (white) permission bits,
 * which count only for the signature hash stored with them.
 */
public class BwListEntry {
    public static final String SELECTION = "packageName=?";
    private final String packageName;
    private final int black;
    private final int white;
    private final String signature;

    public BwListEntry(String packageName, int black, int white, String signature) {
        this.packageName = packageName;
        this.black = black;
        this.white = white;
        this.signature = signature;
    }

    /**
     * Maps packageName to entry for every row; the cursor is not closed.
     */
    public static HashMap loadAll(Cursor cursor) {
        HashMap entries = new HashMap();
        while (cursor.moveToNext()) {
            BwListEntry entry = new BwListEntry(cursor.getString(cursor.getColumnIndex("packageName")), cursor.getInt(cursor.getColumnIndex("black")),
                    cursor.getInt(cursor.getColumnIndex("white")), cursor.getString(cursor.getColumnIndex("signature")));
            entries.put(entry.packageName, entry);
        }
        return entries;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getSignatureHash() {
        return this.signature;
    }

    public final int getDenyFlags() {
        return this.black;
    }

    public final int getAllowFlags() {
        return this.white;
    }

    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("packageName", this.packageName);
        values.put("black", Integer.valueOf(this.black));
        values.put("white", Integer.valueOf(this.white));
        values.put("signature", this.signature);
        return values;
    }
}
