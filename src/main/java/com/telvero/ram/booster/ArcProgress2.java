/*
 * Draws a round-capped arc gauge inside the view's padding: a translucent white track first, then
 * a white arc over it whose sweep is the progress share of the track, then the progress as centred
 * text. setProgress clamps the value and requests the redraw.
 */
package com.telvero.ram.booster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arc gauge of the clean screen: a 270 degree arc open at the bottom, filled from its left end by
 * the progress (0 to 100), with the percentage written in its middle.
 */
public class ArcProgress2 extends View {

	private static final float ARC_ANGLE = 270f;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int progress;

	public ArcProgress2(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(10 * density);
		trackPaint.setStrokeCap(Paint.Cap.ROUND);
		trackPaint.setColor(Color.argb(0x60, 0xFF, 0xFF, 0xFF));
		// Copies the track's stroke style, width and cap, so the colour has to be set after this
		// copy.
		progressPaint.set(trackPaint);
		progressPaint.setColor(Color.WHITE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(36 * density);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		// Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bounds are inset by half the stroke so that the stroke stays inside the view.
		float inset = trackPaint.getStrokeWidth() / 2;
		bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		// The arc starts at 135 degrees, measured clockwise from three o'clock, and ends at 45
		// degrees, which leaves the bottom open. At 50 percent the sweep is 135 degrees and ends
		// at the top.
		float start = 270 - ARC_ANGLE / 2;
		canvas.drawArc(bounds, start, ARC_ANGLE, false, trackPaint);
		canvas.drawArc(bounds, start, ARC_ANGLE * progress / 100, false, progressPaint);
		// Subtracting half of descent plus ascent (ascent is negative) moves the baseline so the
		// glyphs sit centred on the arc's middle.
		canvas.drawText(progress + "%", bounds.centerX(),
				bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
