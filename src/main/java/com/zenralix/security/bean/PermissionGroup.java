/*
 * A titled group of permissions whose value is supplied by the caller rather than computed from
 * its members. The constructor also copies each member's value into permissionIds, in the same
 * order as the permissions array.
 */
package com.zenralix.security.bean;

public final class PermissionGroup extends HipsItem {
    private final Permission[] permissions;
    private final int[] permissionIds;

    public PermissionGroup(int value, int label, Permission... permissions) {
        super(value, 0, label);
        this.permissions = permissions;
        this.permissionIds = new int[this.permissions.length];
        for (int i = 0; i < this.permissions.length; i++) {
            this.permissionIds[i] = permissions[i].getValue();
        }
    }

    /**
     * Linear scan that returns the first member with an equal value, or null when none matches.
     */
    public final Permission findPermission(int value) {
        for (int i = 0; i < this.permissions.length; i++) {
            if (this.permissions[i].getValue() == value) {
                return this.permissions[i];
            }
        }
        return null;
    }

    public final Permission[] getPermissions() {
        return this.permissions;
    }

    public final int[] getPermissionIds() {
        return this.permissionIds;
    }
}
