package com.dravilix.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.dravilix.view.adapter.PagerAdapter;
import com.dravilix.widget.indicator.ColorDotIndicator;
import com.dravilix.widget.indicator.DotIndicator;

/**
 * A pager that loops over its adapter's pages and moves on by itself every play delay while it is
 * attached, with a row of dots at the bottom that marks the current page.
 */
public class SliderView extends RelativeLayout {
	private final ViewPager pager;
	private final DotIndicator dots;
	private final Handler handler = new Handler();
	private PagerAdapter adapter;
	private int playDelay = 5000;

	private final Runnable playNext = new Runnable() {
		@Override
		public void run() {
			if (adapter != null && adapter.getRealCount() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
			}
			handler.postDelayed(this, playDelay);
		}
	};

	public SliderView(Context context) {
		super(context);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new ColorDotIndicator(context, Color.WHITE, Color.GRAY);
		LayoutParams dotsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dotsParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(dots, dotsParams);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (adapter != null && adapter.getRealCount() > 0) {
					dots.setCurrent(position % adapter.getRealCount());
				}
			}
		});
	}

	public void setPlayDelay(int delayMs) {
		playDelay = delayMs;
	}

	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		pager.setAdapter(adapter);
		onDataChanged();
	}

	/**
	 * Called by the adapter when its pages change: the dots are rebuilt and the pager starts again
	 * in the middle of its loop, on the first real page.
	 */
	public void onDataChanged() {
		int count = adapter.getRealCount();
		dots.init(count, 1);
		pager.setCurrentItem(count > 1 ? count * (PagerAdapter.LOOPS / 2) : 0, false);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(playNext);
		handler.postDelayed(playNext, playDelay);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(playNext);
		super.onDetachedFromWindow();
	}
}
