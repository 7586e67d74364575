package com.zenralix.security.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List view for dialogs. Both constructors start with recycleOnMeasure set to true.
 */
public class AlertController$RecycleListView extends ListView {
    boolean recycleOnMeasure;

    public AlertController$RecycleListView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        recycleOnMeasure = true;
    }

    public AlertController$RecycleListView(Context context, AttributeSet attributeset,
            int i) {
        super(context, attributeset, i);
        recycleOnMeasure = true;
    }
}
