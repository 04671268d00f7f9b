package com.selnedor.lib.view.dialog;

import android.content.Context;

import com.selnedor.lib.firstlaunch.FirstLaunchTracker;
import com.selnedor.lib.prefs.AppPrefs;

/**
 * The rate prompt shown as the app starts. Each show() counts a launch, and the prompt appears
 * only from the fifth launch and three days after the first, until the user rates or declines.
 */
public class StartupDialog extends RateDialog {
    static final int LAUNCHES_UNTIL_PROMPT = 5;
    static final long DAYS_UNTIL_PROMPT = 3;

    public StartupDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        Context context = getContext();
        FirstLaunchTracker.trackLaunch(context);
        AppPrefs prefs = AppPrefs.getInstance(context);
        if (prefs.isDoNotShowRateApp() || prefs.getLaunchCount() < LAUNCHES_UNTIL_PROMPT
                || System.currentTimeMillis() - prefs.getDateFirstLaunch() < DAYS_UNTIL_PROMPT * 24 * 3600 * 1000) {
            return;
        }
        super.show();
    }
}
