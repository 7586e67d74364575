package com.zenralix.security.bean;

import android.content.Context;

/**
 * Base of Permission, PermissionGroup and HipsAction: a value (a permission bit, a group mask or
 * an action 0/1/2) with an icon and a label resource.
 */
public abstract class HipsItem {
    private final int value;
    private final int iconRes;
    private final int labelRes;

    HipsItem(int value, int iconRes, int labelRes) {
        this.value = value;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    public final int getValue() {
        return this.value;
    }

    public final int getId() {
        return this.value;
    }

    public final int getFlag() {
        return this.value;
    }

    public final int getGroupId() {
        return this.value;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final int getLabel() {
        return this.labelRes;
    }

    public final int getNameRes() {
        return this.labelRes;
    }

    public final int getTitle() {
        return this.labelRes;
    }

    public String getLabel(Context context) {
        return context.getString(this.labelRes);
    }
}
