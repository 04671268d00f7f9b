/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that is not rebuilt here): the publisher ad
 * view, which never fills (see BaseAdView).
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class PublisherAdView extends BaseAdView {
    private AdSize[] adSizes;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... sizes) {
        adSizes = sizes;
    }

    public void loadAd(PublisherAdRequest request) {
        requestAd();
    }
}
