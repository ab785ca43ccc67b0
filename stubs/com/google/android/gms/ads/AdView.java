package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the ad service's banner view (the service is not rebuilt): a load never fills, it
 * reports onAdFailedToLoad on the main thread.
 */
public class AdView extends View {

    AdListener listener;
    boolean loading;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored here, while the library's loadAd throws without size.
     */
    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void destroy() {
        listener = null;
    }
}
