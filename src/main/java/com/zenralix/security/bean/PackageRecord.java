package com.zenralix.security.bean;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One app's privacy record and its row in the "package" table. Each HIPS permission the app carries
 * maps to an action: 0 reject, 1 prompt, 2 accept, -1 the Permission's default. In the row, mask
 * holds the carried bits and accept/prompt/reject the bits whose action is 2/1/0; a bit in mask and
 * in none of the three is -1.
 */
public class PackageRecord {
    public static final String SELECTION = "package=?";
    private final String packageName;
    private int uid = -1;
    private boolean system;
    private boolean trusted;
    private final TreeMap flags = new TreeMap();

    private PackageRecord(String packageName) {
        this.packageName = packageName;
    }

    /**
     * A permission is carried when the app requests one of its Android permissions. With a null
     * info, or one fetched without GET_PERMISSIONS, the package is looked up again.
     */
    public PackageRecord(Context context, String packageName, PackageInfo info) throws PackageManager.NameNotFoundException {
        this(packageName);
        if (info == null || info.requestedPermissions == null)
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS | PackageManager.GET_UNINSTALLED_PACKAGES);
        this.uid = info.applicationInfo.uid;
        this.system = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        List requested = Arrays.asList(info.requestedPermissions == null ? new String[0] : info.requestedPermissions);
        Permission[] permissions = HipsPermissions.allGroup.getPermissions();
        for (int i = 0; i < permissions.length; i++) {
            String[] names = permissions[i].getAndroidPermissions();
            for (int j = 0; j < names.length; j++) {
                if (requested.contains(names[j]))
                    this.flags.put(Integer.valueOf(permissions[i].getValue()), Integer.valueOf(-1));
            }
        }
    }

    /**
     * Maps package name to record for every row; the cursor is not closed. These records have no uid.
     */
    public static HashMap loadAll(Cursor cursor) {
        HashMap records = new HashMap();
        while (cursor.moveToNext()) {
            PackageRecord record = new PackageRecord(cursor.getString(cursor.getColumnIndex("package")));
            int accept = cursor.getInt(cursor.getColumnIndex("accept"));
            int prompt = cursor.getInt(cursor.getColumnIndex("prompt"));
            int reject = cursor.getInt(cursor.getColumnIndex("reject"));
            int mask = cursor.getInt(cursor.getColumnIndex("mask"));
            record.trusted = cursor.getInt(cursor.getColumnIndex("trust")) != 0;
            for (int bit = 1; bit != 0; bit <<= 1) {
                if ((mask & bit) != 0)
                    record.flags.put(Integer.valueOf(bit), Integer.valueOf((accept & bit) != 0 ? 2 : (prompt & bit) != 0 ? 1 : (reject & bit) != 0 ? 0 : -1));
            }
            records.put(record.packageName, record);
        }
        return records;
    }

    public final ContentValues toContentValues() {
        int[] bits = new int[4];
        for (Iterator i = this.flags.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            int bit = ((Integer) e.getKey()).intValue();
            int action = ((Integer) e.getValue()).intValue();
            bits[3] |= bit;
            if (action >= 0 && action <= 2)
                bits[action] |= bit;
        }
        ContentValues values = new ContentValues();
        values.put("package", this.packageName);
        values.put("accept", Integer.valueOf(bits[2]));
        values.put("prompt", Integer.valueOf(bits[1]));
        values.put("reject", Integer.valueOf(bits[0]));
        values.put("mask", Integer.valueOf(bits[3]));
        values.put("trust", Integer.valueOf(this.trusted ? 1 : 0));
        return values;
    }

    /**
     * Takes the stored trust and actions of other, keeping this record's uid; a permission only this
     * record carries gets 2 when other is trusted. Returns true when this record's row now differs
     * from other's.
     */
    public final boolean updateFrom(PackageRecord other) {
        this.trusted = other.trusted;
        if (other.trusted)
            setDefaultAllowed(true);
        this.flags.putAll(other.flags);
        return !toContentValues().equals(other.toContentValues());
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final int getUid() {
        return this.uid;
    }

    public final int getPackageId() {
        return this.uid;
    }

    public final boolean isSystemPackage() {
        return this.system;
    }

    /**
     * The bits of the permissions the app carries.
     */
    public final long getFlags() {
        return ((Integer) toContentValues().get("mask")).intValue();
    }

    public final Collection getPermissions() {
        return this.flags.keySet();
    }

    public final Collection getFlaggedPermissions() {
        return this.flags.keySet();
    }

    /**
     * True when the app carries any of the given permissions.
     */
    public final boolean matchesFlags(int[] permissions) {
        for (int i = 0; i < permissions.length; i++) {
            if (this.flags.containsKey(Integer.valueOf(permissions[i])))
                return true;
        }
        return false;
    }

    /**
     * The action for a permission, or null when the app does not carry it.
     */
    public final Integer getFlag(int permission) {
        return (Integer) this.flags.get(Integer.valueOf(permission));
    }

    public final Integer getPermissionFlag(int permission) {
        return getFlag(permission);
    }

    public final Integer getPermissionValue(int permission) {
        return getFlag(permission);
    }

    public final Integer getPermission(int permission) {
        return getFlag(permission);
    }

    public final void setFlag(int permission, int action) {
        this.flags.put(Integer.valueOf(permission), Integer.valueOf(action));
    }

    public final void setFlagRaw(int permission, int action) {
        setFlag(permission, action);
    }

    public final void addPermission(int permission, int action) {
        setFlag(permission, action);
    }

    public final void setPermission(int permission, int action) {
        setFlag(permission, action);
    }

    public final boolean isDefaultAllowed() {
        return this.trusted;
    }

    public final boolean isTrusted() {
        return this.trusted;
    }

    /**
     * Sets trust and resets every carried permission: 2 when trusted, -1 (the default) otherwise.
     */
    public final void setDefaultAllowed(boolean allowed) {
        this.trusted = allowed;
        for (Iterator i = this.flags.keySet().iterator(); i.hasNext();)
            this.flags.put(i.next(), Integer.valueOf(allowed ? 2 : -1));
    }

    public final void setTrusted(boolean trusted) {
        setDefaultAllowed(trusted);
    }

    /**
     * The report of a flag change (report.PrivacyListener.onFlagChanged) reads the row's four bit
     * sets under these names: accept, prompt, reject and mask.
     */
    public final long getFirstTime() {
        return ((Integer) toContentValues().get("accept")).intValue();
    }

    public final long getLastTime() {
        return ((Integer) toContentValues().get("prompt")).intValue();
    }

    public final long getDurationMs() {
        return ((Integer) toContentValues().get("reject")).intValue();
    }

    public final long getSampleCount() {
        return getFlags();
    }
}
