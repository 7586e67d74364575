/*
 * Draws a tile with a white label centered under a scaled icon and, when showBottomBar is set, a
 * white bar along the bottom edge. All sizes come from static fields shared by every instance, so
 * they must be set before construction, which scales the icon once, and before draw.
 */
package com.zenralix.security.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

final class LabeledIconDrawable extends Drawable {
	public static int backgroundColor;
	public static float textSize;
	public static float spacing;
	public static float iconSize;
	static int canvasWidth;
	private String label;
	private Bitmap icon;
	Context context;
	private boolean showBottomBar;

	public LabeledIconDrawable(Context context, int resId, String label,
			boolean showBottomBar) {
		this.showBottomBar = showBottomBar;
		this.context = context;
		this.label = label;
		this.icon = ((BitmapDrawable) context.getResources()
				.getDrawable(resId).getCurrent()).getBitmap();
		// The size is truncated to int, so an iconSize under 1 gives zero, which
		// createScaledBitmap rejects with an exception.
		this.icon = Bitmap.createScaledBitmap(this.icon, (int) iconSize,
				(int) iconSize, true);
	}

	@Override
	public void draw(Canvas canvas) {
		int iconWidth = this.icon.getWidth();
		int iconHeight = this.icon.getHeight();
		// For example, canvasWidth 100 and a 48-pixel icon give left 26.
		int left = (canvasWidth - iconWidth) / 2;
		int top = (int) spacing * 2;

		Paint paint = new Paint();
		// The same paint draws the label, the icon and the bar.
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);

		// With spacing 2, textSize 20 and a 48-pixel icon, top is 4 and textY is 48 + 4 + 6 + 10 =
		// 68.
		float textY = iconHeight + top + spacing * 3.0F + textSize / 2.0F;
		canvas.drawText(this.label, canvasWidth / 2, textY, paint);

		canvas.drawBitmap(this.icon, left, top, paint);
		if (showBottomBar) {
			Rect rect = canvas.getClipBounds();
			// With spacing 2 the bar is 6 pixels high and inset 40 pixels on each side.
			rect.top = (int) (rect.bottom - 3 * spacing);
			rect.left = (int) (rect.left + 20 * spacing);
			rect.right = (int) (rect.right - 20 * spacing);
			canvas.drawRect(rect, paint);
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}
}
