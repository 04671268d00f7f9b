/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that is not rebuilt here): the request of a
 * publisher ad view.
 */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
