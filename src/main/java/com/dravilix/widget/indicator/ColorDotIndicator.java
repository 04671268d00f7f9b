/*
 * Supplies the two dot drawables that DotIndicator asks for. Each call builds a new flat
 * GradientDrawable in the active or inactive color given to the constructor, with the same size
 * and corner radius for both, each passed through DensityUtils.dpToPx.
 */
package com.dravilix.widget.indicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.dravilix.widget.DensityUtils;

public class ColorDotIndicator extends DotIndicator {
	
	private int activeColor;
	
	private int inactiveColor;
	
	public ColorDotIndicator(Context context, int activeColor, int inactiveColor) {
		super(context);
		this.activeColor = activeColor;
		this.inactiveColor = inactiveColor;
	}

	@Override
	public Drawable createActiveDrawable() {
		GradientDrawable d = new GradientDrawable();
		d.setColor(activeColor);
		// The radius argument is half the side argument, so the rounded corners meet and the
		// square draws as a round dot.
		d.setCornerRadius(DensityUtils.dpToPx(getContext(), 4.0F));
		d.setSize(DensityUtils.dpToPx(getContext(), 8.0F), DensityUtils.dpToPx(getContext(), 8.0F));
		return d;
	}

	@Override
	public Drawable createInactiveDrawable() {
		GradientDrawable d = new GradientDrawable();
		d.setColor(inactiveColor);
		d.setCornerRadius(DensityUtils.dpToPx(getContext(), 4.0F));
		d.setSize(DensityUtils.dpToPx(getContext(), 8.0F), DensityUtils.dpToPx(getContext(), 8.0F));
		return d;
	}

}
