/*
 * Hosts child activities under a bottom row of radio-button tabs. addTab fills three parallel
 * lists of title, icon and intent, and it works only after onCreate has created them. populateTabs
 * then builds one button per entry and opens the first tab. Checking a button, calling
 * setCurrentTab or sending a broadcast with changeTabAction switches the content area to the
 * matching child activity's window. The broadcast receiver is registered in onResume and
 * unregistered in onPause.
 */
package com.zenralix.security.ui.widgets;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenralix.security.shuame.R;

import java.util.ArrayList;
import java.util.List;

public class TabbedActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {
    /**
     * Action of the broadcast that ChangeTabBroadcastReceiver turns into a setCurrentTab call.
     */
    public static String changeTabAction = "com.mobyfactory.changeTab";
    public static String extraTabIndex;
    private LinearLayout contentLayout;
    private RadioGroup buttonGroup;
    private LocalActivityManager activityManager;
    private LinearLayout.LayoutParams contentParams;
    private RadioGroup.LayoutParams buttonParams;
    /**
     * Parallel lists indexed by tab position, which is also each button's id.
     */
    private List intents;
    private List titles;
    private List iconIds;
    private OnTabChangeListener tabChangeListener;
    private IntentFilter changeTabFilter;
    private ChangeTabBroadcastReceiver changeTabReceiver;
    private Context context;
    /**
     * 管理要显示的内容
     * @param title
     */
    private void switchContent(String title, Intent intent) {
        // Replaces the content with the decor view of the child activity started under the title,
        // so titles serve as the LocalActivityManager's ids.
        contentLayout.removeAllViews();
        Window window = activityManager.startActivity(title, intent);
        contentLayout.addView(window.getDecorView(), contentParams);
    }
    /**
     * 添加底部菜单项
     */ 
    public final void populateTabs() {
        buttonGroup.removeAllViews();
        
        // One tab fits per 64 px of screen width; if the width cannot be read, the limit stays 5.
        int maxTabsPerPage = 5;
        
        float screenWidth = 64;
        try {
            screenWidth = (float)((float)this.getWindowManager()
                    .getDefaultDisplay().getWidth());
            maxTabsPerPage = (int)(screenWidth / 64);
        } catch (Exception e) {}
        
        screenWidth = (float)this.getWindowManager().getDefaultDisplay()
                        .getWidth();

        int tabCount = this.intents.size();
        int tabWidth = 64;
        // Example on a 480 px screen: 3 tabs are within the limit of 7 and get 160 px each, while
        // 10 tabs exceed it and get 96 px, a fifth of the width.
        if (tabCount <= maxTabsPerPage) {
            tabWidth = (int)(screenWidth / tabCount);
        } else {
            tabWidth = (int)(screenWidth / 5);
        }
        
        // These static values are set before any LabeledIconDrawable is built below: spacing is 1
        // dp in pixels, the icon 32 dp and the text 11 sp.
        LabeledIconDrawable.canvasWidth = tabWidth;
        LabeledIconDrawable.backgroundColor = (int)screenWidth;
        LabeledIconDrawable.spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        LabeledIconDrawable.iconSize = LabeledIconDrawable.spacing * 32;
        LabeledIconDrawable.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
                
        this.buttonParams = new RadioGroup.LayoutParams(tabWidth, RadioGroup.LayoutParams.FILL_PARENT);
        
        for (int i = 0; i < this.intents.size(); i++) {
            String title = titles.get(i).toString();
            int iconId = (Integer)this.iconIds.get(i);

            Drawable normal = new LabeledIconDrawable(this.context, iconId, title, false);
            Drawable checked = new LabeledIconDrawable(this.context, iconId, title, true);
            
            // States are matched in order, so checked and pressed must come before the empty
            // default set.
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[] {android.R.attr.state_checked}, checked);
            bg.addState(new int[] {android.R.attr.state_pressed}, checked);
            bg.addState(new int[] {}, normal);

            RadioButton item = new RadioButton(this);
            item.setButtonDrawable(bg);

            // The id equals the list index, because onCheckedChanged uses it to look up the title
            // and intent.
            item.setId(i);
            item.setGravity(Gravity.CENTER);
            this.buttonGroup.addView(item, i, buttonParams);
        }
        this.setCurrentTab(0);
    }

    /**
     * 设置当前显示的内容
     * @param index
     */
    public final void setCurrentTab(int index) {
        // Out-of-range indexes, including any that arrive by broadcast, are ignored.
        if (index < 0 || index >= this.intents.size() || index >= this.titles.size()) {
            return;
        }
        buttonGroup.check(index);
        this.switchContent(titles.get(index).toString(), (Intent) this.intents.get(index));
    }
    /**
     * 在底部菜单改变时触发的事件
     */
    public final void setOnTabChangeListener(OnTabChangeListener handler) {
        this.tabChangeListener = handler;
    }

    /**
     * The lists are created in onCreate, so tabs can only be added after it, and populateTabs must
     * follow to show them.
     */
    protected final void addTab(String title, int iconId, Intent intent) {
        this.iconIds.add(iconId);
        this.intents.add(intent);
        this.titles.add(title);
    }

    /**
     * 底部菜单被点击时触发的事件
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Exceptions from the listener are swallowed, so the content still switches.
        try{
            if (this.tabChangeListener != null) {
                this.tabChangeListener.onIndexChanged(checkedId);
            }
        }catch(Exception e){
        }
        this.switchContent(titles.get(checkedId).toString(), (Intent) this.intents.get(checkedId));
    }

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.context = this;
        activityManager = getLocalActivityManager();
        setContentView(R.layout.widget_tabhost);
        this.contentLayout = (LinearLayout) findViewById(R.id.bb_contentViewLayout);
        this.buttonGroup = (RadioGroup) findViewById(R.id.bb_bottomMenu);
        this.contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        
        this.buttonGroup.setOnCheckedChangeListener(this);
        this.intents = new ArrayList();
        this.titles = new ArrayList();
        this.iconIds = new ArrayList();
        // populateTabs replaces these with params that use the computed tab width.
        this.buttonParams = new RadioGroup.LayoutParams(64, RadioGroup.LayoutParams.WRAP_CONTENT);
    }
    
    protected void onDestroy() {
        // Child activities are destroyed before the group itself.
        this.activityManager.removeAllActivities();
        super.onDestroy();
    }
    public void onPause() {
        this.unregisterReceiver(this.changeTabReceiver);
        super.onPause();
    }
    public void onResume() {
        // A new receiver is created on each resume and unregistered in onPause, so broadcasts
        // switch tabs only between onResume and onPause.
        changeTabFilter = new IntentFilter(changeTabAction);
        changeTabReceiver = new ChangeTabBroadcastReceiver(this);
        this.registerReceiver(changeTabReceiver, changeTabFilter);
        super.onResume();
    }

    public static class ChangeTabBroadcastReceiver extends BroadcastReceiver {
        final TabbedActivity tabbedActivity;
        public ChangeTabBroadcastReceiver(TabbedActivity tabbedActivity) {
            super();
            this.tabbedActivity = tabbedActivity;
        }
        public void onReceive(Context c, Intent i) {
            // A missing extra selects tab 0.
            int index = i.getIntExtra(TabbedActivity.extraTabIndex, 0);
            this.tabbedActivity.setCurrentTab(index);
        }
    }
}
