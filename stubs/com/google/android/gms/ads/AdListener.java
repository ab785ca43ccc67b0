package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener.
 */
public class AdListener {

    /** Closed. */
    public void a() {
    }

    /** Loaded. */
    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
