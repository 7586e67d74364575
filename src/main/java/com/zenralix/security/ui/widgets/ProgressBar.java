/*
 * Shows a horizontal bar whose filled part is sized by layout weights, not by drawable level. The
 * constructor reads max (default 100), progress (default 0) and a layered drawable from
 * attributes, falling back to a built-in one. It then puts the background layer on the container
 * and the progress layer on the progress view; nothing updates the bar afterwards.
 */
package com.zenralix.security.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenralix.security.shuame.R;
import com.zenralix.security.styleables.ResourceIds;

public class ProgressBar extends FrameLayout {

	private View container;
	private View progressView;
	private View remainingView;
	private LayerDrawable progressDrawable;
	private Drawable progressLevelDrawable;
	private Drawable backgroundDrawable;
	private int progress;
	private int max;

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context)
				.inflate(R.layout.widget_progressbar, this);
		container = findViewById(R.id.container);
		progressView = findViewById(R.id.progress);
		remainingView = findViewById(R.id.remaining);
		TypedArray taa = context.obtainStyledAttributes(attrs,
				ResourceIds.progressBarAttrs, 0, 0);
		max = taa.getInt(0, 100);
		progress = taa.getInt(1, 0);
		progressDrawable = (LayerDrawable) taa.getDrawable(2);
		taa.recycle();
		if (progressDrawable == null) {
			progressDrawable = (LayerDrawable) context.getResources()
					.getDrawable(R.drawable.progress_h_blue);
		}
		progressDrawable = progressDrawable;
		backgroundDrawable = progressDrawable
				.findDrawableByLayerId(android.R.id.background);
		progressLevelDrawable = progressDrawable
				.findDrawableByLayerId(android.R.id.progress);
		// Level 10000 is the highest drawable level, so the progress layer is drawn in full and
		// the view's width alone shows progress.
		progressLevelDrawable.setLevel(10000);
		container.setBackgroundDrawable(backgroundDrawable);
		progressView.setBackgroundDrawable(progressLevelDrawable);
		android.widget.LinearLayout.LayoutParams pLayoutParam = (android.widget.LinearLayout.LayoutParams) progressView
				.getLayoutParams();
		android.widget.LinearLayout.LayoutParams rLayoutParam = (android.widget.LinearLayout.LayoutParams) remainingView
				.getLayoutParams();
		// For example, max 100 and progress 30 give weights 30 and 70, which split the row's space
		// 30:70.
		pLayoutParam.weight = progress;
		rLayoutParam.weight = max - progress;
		progressView.setLayoutParams(pLayoutParam);
		remainingView.setLayoutParams(rLayoutParam);
	}
}
