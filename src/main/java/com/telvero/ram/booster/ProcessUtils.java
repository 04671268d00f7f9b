/*
 * Static helpers that convert dp and sp to pixels from the display metrics, and that test whether
 * a process name is already in a scanned list.
 */
package com.telvero.ram.booster;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

public class ProcessUtils {

	/**
	 * Set to the index of the last entry that did not match in checkProcessListed.
	 */
	private static int lastIndex;
	private static int lastResult;
 public static boolean enabled = false;

    /**
     * Adds 0.5 so that truncating the result to int rounds to the nearest pixel: 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.0, which truncates to 28 rather than 27.
     */
    public static float dpToPx(Resources res, float dp){
        float density = res.getDisplayMetrics().density;
        float offset = .5f;

        return dp * density + offset;
    }


    public static float spToPx(Resources res, float sp){

        float scaledDensity = res.getDisplayMetrics().scaledDensity;
        return sp * scaledDensity;
    }


    /**
     * Derives density as densityDpi / 160 with no rounding offset, so at 480 dpi the factor is 3
     * and 4 dp gives 12.0.
     */
    public static float dpToPxByDensity(float dp, Context c) {

        Resources r = c.getResources();
        float d;

        int densityDPI = r.getDisplayMetrics().densityDpi;

        d = densityDPI / 160f;

           d = d * dp;

        return d;
    }

	// Returns 1 when the process is not yet in the list, 2 when it is.
	public static int checkProcessListed(ArrayList<ProcessInfo> processList, String process) {


		// The result is kept in static lastResult. An empty list gives 1, and the case-insensitive
		// match stops at the first hit.
		if (processList.size() == 0) {
			lastResult = 1;
		}
		for (int i = 0; i < processList.size(); i++) {
			if (processList.get(i).getProcessName().equalsIgnoreCase(process)) {
               lastResult = 2;
                break;
			} else {
				lastResult = 1;
				lastIndex = i;
			}
		}
		return lastResult;

	}
}
