package com.zenralix.security.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenralix.security.shuame.R;

/**
 * 自定义的Tip
 */
public class TitleBar$Tip extends LinearLayout implements View.OnClickListener {

    private TextView titleView;
    private OnClickListener clickListener;
    
    /**
     * Owning bar; a tap removes this tip from it.
     */
    final TitleBar owner;

    public TitleBar$Tip(TitleBar titlebar, Context context) {
        super(context);
        owner = titlebar;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_tip, this);

        titleView = (TextView) findViewById(R.id.tip_title);
        titleView.setOnClickListener(this);
    }

    public final void setTipText(CharSequence text) {
        titleView.setText(text);
    }

    /**
     * Runs the caller's listener first and then removes the tip, so every tap dismisses it whether
     * or not a listener is set.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null)
            clickListener.onClick(v);

        owner.removeTip(this);
    }

    /**
     * Stored rather than passed to super, because clicks are caught on the title text and
     * forwarded from onClick.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

}
