/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that is not rebuilt here): the ad sizes its
 * callers name.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    /** Width of the container, height of the ad's content (-1 and -3 in the SDK). */
    public static final AdSize FLUID = new AdSize(-1, -3);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
