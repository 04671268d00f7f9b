package com.dravilix.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dravilix.view.SliderView;

/**
 * The pages of a SliderView. Subclasses give the real pages; this adapter repeats them LOOPS times
 * so that the slider can keep going in one direction, and hands getView a real position.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
	public static final int LOOPS = 1000;

	private final SliderView slider;

	public PagerAdapter(SliderView slider) {
		this.slider = slider;
	}

	/**
	 * The view of real page position (0 to getRealCount() - 1); null leaves the page empty.
	 */
	public abstract View getView(ViewGroup container, int position);

	public abstract int getRealCount();

	@Override
	public int getCount() {
		return getRealCount() > 1 ? getRealCount() * LOOPS : getRealCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(container, position % getRealCount());
		if (view != null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object != null) {
			container.removeView((View) object);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Every page is rebuilt on a change, since the real pages may have moved.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		slider.onDataChanged();
	}
}
