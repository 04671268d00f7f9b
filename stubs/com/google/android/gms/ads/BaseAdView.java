/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that is not rebuilt here). An ad view that
 * never fills: each load reports ERROR_CODE_NO_FILL to the listener set at that time, later, on
 * the main looper, never at once (callers reload from onAdFailedToLoad).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    /** How long a request takes to come back unfilled, in ms. */
    static final long NO_FILL_DELAY_MS = 30 * 1000;

    private AdListener adListener;
    private String adUnitId;

    protected BaseAdView(Context context) {
        super(context);
    }

    protected BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    protected void requestAd() {
        reportNoFill(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    static void reportNoFill(Runnable report) {
        new Handler(Looper.getMainLooper()).postDelayed(report, NO_FILL_DELAY_MS);
    }
}
