/*
 * Shows an integer as a row of digit images; the score attribute (default 0) gives the first
 * value, and setScore rebuilds the row each time.
 */
package com.zenralix.security.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenralix.security.shuame.R;
import com.zenralix.security.styleables.ResourceIds;

public class ScoreBoard extends LinearLayout {

	private LinearLayout background;
	private int[] digitIds;
	private int score;

	public ScoreBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.digitIds = new int[10];
		this.digitIds[0] = R.drawable.score_0;
		this.digitIds[1] = R.drawable.score_1;
		this.digitIds[2] = R.drawable.score_2;
		this.digitIds[3] = R.drawable.score_3;
		this.digitIds[4] = R.drawable.score_4;
		this.digitIds[5] = R.drawable.score_5;
		this.digitIds[6] = R.drawable.score_6;
		this.digitIds[7] = R.drawable.score_7;
		this.digitIds[8] = R.drawable.score_8;
		this.digitIds[9] = R.drawable.score_9;
		LayoutInflater.from(context).inflate(R.layout.widget_scoreboard, this);
		background = (LinearLayout) findViewById(R.id.sb_background);
		TypedArray taa = context.obtainStyledAttributes(attrs,
				ResourceIds.scoreBoardAttrs, 0, 0);
		score = taa.getInt(0, 0);
		taa.recycle();
		setScore(score);
	}

	/**
	 * Requires a non-negative score: for a negative one the minus sign maps to index -3 and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void setScore(int score) {
		this.score = score;
		// Old digits are removed first, so a shorter score leaves none behind.
		background.removeAllViews();
		String scoreText = Integer.toString(this.score);
		ImageView[] images = new ImageView[scoreText.length()];
		for (int index = 0; index < images.length; index++) {
			images[index] = new ImageView(getContext());
			// Subtracting 48, the character code of '0', turns each digit into an index; for
			// example, 205 shows score_2, score_0 and score_5.
			images[index].setImageResource(this.digitIds[scoreText.charAt(index) - 48]);
		}

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		for (int index = 0; index < images.length; index++) {
			background.addView(images[index], layoutParam);
		}
	}
}
