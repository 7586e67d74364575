/*
 * One monitored permission. Its bit value and name resource live in HipsItem, and it adds
 * description and hint resources, a default action, the allowed ActionSet and the Android
 * permission strings it covers.
 */
package com.zenralix.security.bean;

import android.content.Context;

public final class Permission extends HipsItem {
    private final ActionSet actionSet;
    private final String[] androidPermissions;
    private final int defaultAction;
    private final int descRes;
    private final int hintRes;

    public Permission(int value, int labelRes, int descRes, int hintRes, int defaultAction, ActionSet actionSet, String... androidPermissions) {
        super(value, 0, labelRes);
        this.descRes = descRes;
        this.hintRes = hintRes;
        this.defaultAction = defaultAction;
        this.actionSet = actionSet;
        this.androidPermissions = androidPermissions;
    }

    /**
     * -1 selects the default action; the result is null when the value is not in this permission's
     * action set, as with prompt (1) on an accept/reject-only set.
     */
    public final HipsAction getAction(int action) {
        if (action == -1) {
            action = this.defaultAction;
        }
        return this.actionSet.findAction(action);
    }

    public final String getDescription(Context context, Object... args) {
        // Formats the hint resource with the given arguments.
        return context.getString(this.hintRes, args);
    }

    public final String getLabel(Context context) {
        // Returns the text of descRes, the same id getLabelRes gives; the resource passed in as
        // labelRes is read by getSummary instead.
        return context.getString(this.descRes);
    }

    public final String getSummary(Context context) {
        return context.getString(getNameRes());
    }

    public final int getLabelRes() {
        return this.descRes;
    }

    public final ActionSet getActionSet() {
        return this.actionSet;
    }

    public final String[] getAndroidPermissions() {
        return this.androidPermissions;
    }
}
