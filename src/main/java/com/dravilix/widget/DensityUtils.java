package com.dravilix.widget;

import android.content.Context;

public class DensityUtils {

	/**
	 * Converts dp to whole pixels for the context's screen density.
	 */
	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
