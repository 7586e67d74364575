/*
 * A HipsItem for one action choice that also stores a second, colored text resource id.
 */
package com.zenralix.security.bean;

public final class HipsAction extends HipsItem {
    private int coloredTextRes;

    public HipsAction(int action, int icon, int text, int coloredText) {
        super(action, icon, text);
        this.coloredTextRes = coloredText;
    }
}
