/*
 * Keeps one shared banner AdView and a native ad slot in static fields, so any screen can ask for
 * an ad that was loaded earlier. initAds or loadBanner starts a banner load. requestBanner then
 * hands the view to its callback at once if it has loaded, waits on a listener if it is still
 * loading, or passes null. destroyAds tears the views down and resets every flag, callback and
 * reference, so the next load starts fresh.
 */
package lockscreen.zipper;

import android.content.Context;

import com.bestzippers.jeans.zip.locker.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdManager {

    /**
     * requestNativeAd waits for a native ad that is not ready yet only while this is true;
     * destroyAds sets it back to false.
     */
    static boolean nativeAdLoaded = false;
    /**
     * Holds one pending native-ad callback. A later request overwrites it, and the listener reads
     * this field when the load ends.
     */
    static AdCallback nativeCallback;
    private static NativeAd nativeAd;


    /**
     * True once the current banner has loaded. Either banner listener can set it, and destroyAds
     * clears it.
     */
    static boolean bannerLoaded = false;
    /**
     * Holds one pending banner callback. Each request made while the banner is still loading
     * replaces it, so only the latest caller is answered.
     */
    static AdCallback bannerCallback;

    /**
     * Creates a new banner view, replacing the reference in bannerAdView, and starts loading it. A
     * null context falls back to the App instance, so the native-ad error listener can call this
     * with no screen at hand.
     */
    static void loadBanner(Context context) {
        if (context == null) {
            context = App.getInstance();
        }
        bannerAdView = new AdView(context);
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(context.getString(R.string.admob_banner_id));

        AdRequest adRequest = new AdRequest.Builder().build();

        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerLoaded = true;
            }
        });
    }

    /**
     * Shared banner view. It is null until loadBanner runs, and again after destroyAds.
     */
    static AdView bannerAdView;

    /**
     * There are three outcomes. A loaded banner goes straight to the callback. A banner still
     * loading stores the callback, which is answered when the load ends, with the view or with
     * null on failure. No banner, or one that is neither loaded nor loading, gives null at once.
     */
    public static void requestBanner(AdCallback callback) {

        AdView adView = bannerAdView;
        if (bannerAdView == null || !bannerLoaded) {
            adView = null;
            if (bannerAdView != null && bannerAdView.isLoading()) {
                bannerCallback = callback;
                // This listener replaces the one that sets bannerLoaded, so it marks a banner
                // delivered here loaded itself.
                bannerAdView.setAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        if (bannerCallback != null) {
                            bannerCallback.onResult(null);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        bannerLoaded = true;
                        if (bannerCallback != null) {
                            bannerCallback.onResult(bannerAdView);
                        }
                    }
                });
                return;
            }
        }
        // adView is the loaded banner here, or null. On this immediate path the callback must not
        // be null.
        callback.onResult(adView);
    }

    /**
     * A destroy call that throws an Exception is swallowed, so the state reset below still runs.
     */
    public static void destroyAds() {
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            if (bannerAdView != null) {
                bannerAdView.destroy();
            }
        } catch (Exception ex) {

        }
        // With the callbacks cleared, a listener that fires late finds null and calls nothing.
        nativeCallback = null;
        bannerCallback = null;

        nativeAd = null;
        nativeAdLoaded = false;

        bannerLoaded = false;
        bannerAdView = null;
    }

    /**
     * Returns a native ad that is already loaded. If one exists but is not loaded and
     * nativeAdLoaded is set, the callback is parked and answered from the listener. Otherwise the
     * callback gets null at once.
     */
    public static void requestNativeAd(AdCallback callback) {
        NativeAd ad = nativeAd != null && nativeAd.isAdLoaded() ? nativeAd : null;
        if (ad == null && nativeAd != null && nativeAdLoaded) {
            nativeCallback = callback;
            nativeAd.setAdListener(new NativeAdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    if (nativeCallback != null) {
                        nativeCallback.onResult(null);
                    }
                    // Cleared after an error so the callback is answered once. The fallback then
                    // starts a fresh banner load using the app context.
                    nativeCallback = null;
                    loadBanner(null);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (nativeCallback != null) {
                        nativeCallback.onResult(nativeAd);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }
                @Override
                public void onLoggingImpression(Ad ad) {
                }
                @Override
                public void onMediaDownloaded(Ad ad) {
                }
            });
            return;
        }
        callback.onResult(ad);
    }

    /**
     * Starts the banner load with the application context rather than an activity's.
     */
    public static void initAds() {
        loadBanner(App.getInstance());
    }
}
