/*
 * LinearLayout that can widen itself to a fraction of the display width. After a normal measure,
 * it measures again at that exact width when the width spec was AT_MOST, the weight for the
 * current orientation is positive and the first result is narrower.
 */
package com.zenralix.security.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.zenralix.security.styleables.ResourceIds;

/**
 * 按比例设定尺寸的LinearLayout
 */
public class WeightedLinearLayout extends LinearLayout {
    /**
     * Fraction used in landscape, where a value of 0 (also the result of an absent attribute)
     * disables widening.
     */
    private float baseWeight;
    private float portraitWeight;

    public WeightedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.weightedLayoutAttrs);

        baseWeight = ta.getFloat(0, 0);
        portraitWeight = ta.getFloat(1, 0);

        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        boolean isPortrait = metrics.widthPixels < metrics.heightPixels;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // The target width comes from the full display width, not the size offered by the parent.
        int widthSize = metrics.widthPixels;

        // measure once
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int measureAgain = 0;

        // Height is fixed at the first pass's result, so the second pass changes only the width.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);

        // depend on weight
        float measureWeight = isPortrait ? portraitWeight : baseWeight;
        if (widthMode == MeasureSpec.AT_MOST && measureWeight > 0.0f) {
            // Example: display width 480 and weight 0.9 give 432, so a first-pass width of 300 is
            // raised to 432 and measured again, while 450 is kept.
            if (measuredWidth < widthSize * measureWeight) {
                measuredWidth = (int) (widthSize * measureWeight);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
                measureAgain = 1;
            }
        }

        if (measureAgain != 0)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
