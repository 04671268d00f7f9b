package com.selnedor.lib.firstlaunch;

import android.content.Context;

import com.selnedor.lib.prefs.AppPrefs;

/**
 * Tracks app launches for the "rate this app" prompt.
 */
public class FirstLaunchTracker {

    /**
     * Increments the launch count and records the date of the first launch,
     * unless the rate app prompt has been disabled.
     */
    public static void trackLaunch(Context ctx) {
        boolean dontShowAgain = AppPrefs.getInstance(ctx).isDoNotShowRateApp();
        // Once the prompt is disabled, neither the launch count nor the first-launch date changes
        // again.
        if (dontShowAgain) return;

        long launchCount = AppPrefs.getInstance(ctx).getLaunchCount();
        launchCount++;
        AppPrefs.getInstance(ctx).setLaunchCount(launchCount);

        // Get date of first launch
        Long dateFirstLaunch = Long.valueOf(AppPrefs.getInstance(ctx).getDateFirstLaunch());
        // A stored 0 means no date has been recorded yet, so the date is written once and kept.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            AppPrefs.getInstance(ctx).setDateFirstLaunch(dateFirstLaunch);
        }
    }
}
