/*
 * Holds five fixed arrays of R.attr attribute ids. An entry's position in its array is its only
 * index, so reordering or inserting entries changes which attribute each position stands for.
 */
package com.zenralix.security.styleables;

import com.zenralix.security.shuame.R;

public final class ResourceIds {
    public static final int[] progressBarAttrs = new int[]{R.attr.paginatedScrollViewStyle, R.attr.imageLayoutViewStyle, R.attr.circleLayoutViewStyle};
    public static final int[] titleBarAttrs = new int[]{R.attr.menuRes, R.attr.menuText, R.attr.menuTextColor, R.attr.menuTextSize, R.attr.menuArrowRes};
    public static final int[] weightedLayoutAttrs = new int[]{R.attr.popupDrawable, R.attr.popupArrowDrawable};
    public static final int[] alertPanelAttrs = new int[]{R.attr.tabText, R.attr.tabLeftRes, R.attr.tabMiddleRes, R.attr.tabRightRes, R.attr.tabLeftTextColor, R.attr.tabMiddleTextColor, R.attr.tabRightTextColor, R.attr.tabTextColor, R.attr.tabActiveTextColor, R.attr.tabTextSizeOverride};
    public static final int[] scoreBoardAttrs = new int[]{R.attr.toolbarStyle};
}
