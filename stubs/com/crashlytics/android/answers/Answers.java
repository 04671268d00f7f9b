/*
 * Stand-in for Crashlytics Answers (an analytics service that is not rebuilt here): the events
 * that ReportLogger sends are written to the log.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logRating(RatingEvent event) {
        Log.i("Answers", event.toString());
    }
}
