package com.facebook.ads;

/**
 * Stand-in for the ad service's native ad (the service is not rebuilt): never loaded.
 */
public class NativeAd implements Ad {

    NativeAdListener listener;

    /**
     * Always false here; the library's ad reports true once a load succeeds.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
