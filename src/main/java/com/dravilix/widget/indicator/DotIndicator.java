/*
 * Lays out one image per page in a horizontal row, with the current page's image in the active
 * drawable and the rest in the inactive one. Subclasses supply both drawables, which are created
 * once per init and reused for every dot that shows them. Until init runs, count is 0 and
 * setCurrent does nothing.
 */
package com.dravilix.widget.indicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravilix.widget.PageIndicator;

public abstract class DotIndicator extends LinearLayout implements PageIndicator {

	private ImageView[] dots;

	private int count;

	private int currentIndex;

	private Drawable activeDrawable;

	private Drawable inactiveDrawable;

	public DotIndicator(Context context) {
		super(context);
		count = 0;
		currentIndex = 0;
	}

	public abstract Drawable createActiveDrawable();

	public abstract Drawable createInactiveDrawable();

	@Override
	public void init(int count, int alignment) {
		removeAllViews();
		currentIndex = 0;
		setOrientation(HORIZONTAL);
		// Codes 0, 1 and 2 give left, center and right; any other value leaves the gravity from
		// earlier calls unchanged.
		switch (alignment) {
		case 0:
			// left
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			break;
		case 1:
			// center
			setGravity(Gravity.CENTER);
			break;
		case 2:
			// right
			setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			break;
		}
		this.count = count;
		dots = new ImageView[count];
		activeDrawable = createActiveDrawable();
		inactiveDrawable = createInactiveDrawable();
		for (int i = 0; i < count; i++) {
			dots[i] = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 10, 0);
			dots[i].setLayoutParams(lp);
			dots[i].setBackgroundDrawable(inactiveDrawable);
			addView(dots[i]);
		}
		// currentIndex was reset to 0 above, so an index from a longer old row never reaches the
		// new array.
		setCurrent(0);
	}

	@Override
	public void setCurrent(int index) {
		// Out-of-range indexes are ignored: with count 3 only 0 to 2 are accepted, and with count
		// 0 none are.
		if (index >= 0 && index <= count - 1) {
			dots[currentIndex].setBackgroundDrawable(inactiveDrawable);
			dots[index].setBackgroundDrawable(activeDrawable);
			currentIndex = index;
		}
	}

}
