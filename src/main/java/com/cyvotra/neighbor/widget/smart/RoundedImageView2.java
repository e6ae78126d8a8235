/*
 * Clips each draw of the image to a rounded-rectangle path rebuilt on every size change.
 */
package com.cyvotra.neighbor.widget.smart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/** An avatar: a SmartImageView drawn inside a circle (corners rounded by half the shorter side). */
public class RoundedImageView2 extends SmartImageView {

	private final Path clip = new Path();

	public RoundedImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A 100x60 view gets radius 30: a circle only when square, otherwise a pill.
		float r = Math.min(w, h) / 2f;
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Saving and restoring keeps the clip from applying to drawing after this view's.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
