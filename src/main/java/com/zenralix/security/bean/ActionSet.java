/*
 * Base holder for the actions a permission allows; each subclass fixes the list, and lookups scan
 * it by numeric action value.
 */
package com.zenralix.security.bean;

public abstract class ActionSet {
    protected final HipsAction[] actions;

    ActionSet(HipsAction... actions) {
        this.actions = actions;
    }

    /**
     * Linear scan that returns the first action whose value matches, or null when none does.
     */
    public final HipsAction findAction(int action) {
        for (int i = 0; i < this.actions.length; i++) {
            if (this.actions[i].getValue() == action) {
                return this.actions[i];
            }
        }
        return null;
    }

    public final HipsAction[] getActions() {
        return this.actions;
    }
}
