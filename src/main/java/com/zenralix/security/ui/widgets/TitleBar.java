/*
 * Title bar that inflates widget_titlebar into itself. XML attributes decide whether it shows a
 * plain title or a custom title container, and an action button or a custom action container. Once
 * a custom variant is shown, setTitle, setActionText and setActionClickListener leave the hidden
 * plain views alone. A tips area holds Tip rows, and each row removes itself after its click
 * listener runs.
 */
package com.zenralix.security.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenralix.security.shuame.R;
import com.zenralix.security.styleables.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class TitleBar extends LinearLayout {
    private TextView titleView;
    private LinearLayout customTitleView;
    private boolean customTitleShown;
    private Button actionButton;
    private LinearLayout customActionView;
    private boolean customActionShown;
    private LinearLayout tipsView;
    /**
     * Mirrors the Tip views inside tipsView and is kept in step by addTip, removeTip and
     * clearTips.
     */
    private List tips;
    private OnClickListener actionClickListener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // This inflate runs while customTitleShown is still false, so the layout's own views are
        // added to the bar itself.
        inflater.inflate(R.layout.widget_titlebar, this);

        // Attribute indexes 0 to 4 are read as title, action text, background resource,
        // force-custom-title and force-custom-action, matching the order of ResourceIds.titleBarAttrs.
        TypedArray attributes = context.obtainStyledAttributes(attrs, ResourceIds.titleBarAttrs, 0, 0);

        String title = null;
        String actionText = null;
        int backgroundId = 0;
        Boolean forceCustomTitle = false;
        Boolean forceCustomAction = false;

        // An absent attribute yields null for the strings, 0 for the background id and false for
        // both flags.
        title = attributes.getString(0);
        actionText = attributes.getString(1);
        backgroundId = attributes.getResourceId(2, 0);
        forceCustomTitle = attributes.getBoolean(3, false);
        forceCustomAction = attributes.getBoolean(4, false);

        if (backgroundId != 0) {
            Resources res = context.getResources();
            setBackgroundDrawable(res.getDrawable(backgroundId));
        }

        attributes.recycle();

        titleView = (TextView) findViewById(R.id.tb_title);
        customTitleView = (LinearLayout) findViewById(R.id.tb_custom_title);
        actionButton = (Button) findViewById(R.id.tb_action);
        customActionView = (LinearLayout) findViewById(R.id.tb_custom_action);
        tipsView = (LinearLayout) findViewById(R.id.tb_tips);

        if (forceCustomTitle) {
            customTitleShown = true;
            titleView.setVisibility(View.GONE);
            customTitleView.setVisibility(View.VISIBLE);
        } else {
            customTitleShown = false;
            titleView.setVisibility(View.VISIBLE);
            customTitleView.setVisibility(View.GONE);
        }

        // With a forced custom title, the title attribute is dropped.
        if (!forceCustomTitle)
            setTitle(title);

        // setCustomAction must run before setActionText because setActionText checks
        // customActionShown.
        setCustomAction(forceCustomAction);
        if (!forceCustomAction)
            setActionText(actionText);

        tips = new ArrayList();
    }

    public final void setActionText(CharSequence actionText) {
        if (!customActionShown)
            actionButton.setText(actionText);
    }

    public final void setTitle(CharSequence title) {
        if (!customTitleShown)
            titleView.setText(title);
    }

    /**
     * Switches between the action button and the custom action container, and the button keeps its
     * text and listener while hidden.
     */
    public final void setCustomAction(boolean isForce) {
        if (isForce) {
            customActionShown = true;
            actionButton.setVisibility(View.GONE);
            customActionView.setVisibility(View.VISIBLE);
        } else {
            customActionShown = false;
            actionButton.setVisibility(View.VISIBLE);
            customActionView.setVisibility(View.GONE);
        }
    }

    /**
     * While the custom action is shown, the listener is discarded rather than stored for later.
     */
    public final void setActionClickListener(OnClickListener l) {
        if (!customActionShown) {
            actionClickListener = l;
            actionButton.setOnClickListener(actionClickListener);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // XML children are added after the constructor returns, so a RadioGroup declared inside a
        // bar with a forced custom title lands in the custom title container.
        if (customTitleShown && child instanceof RadioGroup)
            customTitleView.addView(child, index, params);
        else
            super.addView(child, index, params);
    }

    public final Tip addTip(CharSequence text, OnClickListener l) {
        Tip tip = new Tip(this, getContext());
        tip.setTipText(text);
        tip.setOnClickListener(l);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        tipsView.addView(tip, params);
        tips.add(tip);

        return tip;
    }

    public final void removeTip(Tip tip) {
        tipsView.removeView(tip);
        tips.remove(tip);
    }

    public final void clearTips() {
        tips.clear();
        tipsView.removeAllViews();
    }

    /**
     * 自定义的Tip
     */
    public static class Tip extends LinearLayout implements View.OnClickListener {

        private TextView titleView;
        private OnClickListener clickListener;

        final TitleBar owner;

        public Tip(TitleBar owner, Context context) {
            super(context);
            this.owner = owner;

            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.widget_tip, this);

            titleView = (TextView) findViewById(R.id.tip_title);
            // Only the title text receives clicks, and it routes them to this tip's onClick.
            titleView.setOnClickListener(this);
        }

        public final void setTipText(CharSequence text) {
            titleView.setText(text);
        }

        /**
         * The caller's listener receives the clicked title view, not the Tip, and the tip is
         * removed whether or not a listener is set.
         */
        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onClick(v);

            owner.removeTip(this);
        }

        /**
         * The listener is stored for onClick instead of being registered on the layout, so taps
         * outside the title text do nothing.
         */
        @Override
        public void setOnClickListener(OnClickListener l) {
            clickListener = l;
        }

    }
}
