package com.zenralix.security.ui.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards change-tab broadcasts to setCurrentTab. A missing index extra selects tab 0.
 */
public class TabbedActivity$ChangeTabBroadcastReceiver extends BroadcastReceiver {
    final TabbedActivity tabbedActivity;
    public TabbedActivity$ChangeTabBroadcastReceiver(TabbedActivity tabbedActivity) {
        super();
        this.tabbedActivity = tabbedActivity;
    }
    public void onReceive(Context c, Intent i) {
        int index = i.getIntExtra(TabbedActivity.extraTabIndex, 0);
        this.tabbedActivity.setCurrentTab(index);
    }
}
