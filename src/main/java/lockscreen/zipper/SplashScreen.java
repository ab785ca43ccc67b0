/*
 * Runs the start-up screen: it starts the banner and interstitial loads, records the real screen
 * size, seeds default settings on first launch and fetches the more-apps list on a worker thread.
 * After a 5-second delay, or on any later resume, it checks the draw-over-apps permission. It
 * shows a dialog if the permission is missing, and otherwise shows the interstitial or opens
 * MainActivity. The flags overlayRequested and waitingForAd mark pauses caused by the settings
 * screen or the ad; onPause finishes the splash on any other pause. Returning from the ad or the
 * settings screen resumes the activity, which runs the check again.
 */
package lockscreen.zipper;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;

import androidx.appcompat.app.AppCompatActivity;

import utils.Callback;
import utils.DialogHelper;
import utils.Prefs;
import utils.ScreenMetrics;

import com.bestzippers.jeans.zip.locker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Splash screen: loads an interstitial, stores the screen size and default settings, fetches the
 * more-apps list and asks for the draw-over-apps permission before opening the main screen.
 */
public class SplashScreen extends AppCompatActivity {

    /**
     * True between onResume and onPause. The delayed start proceeds only while the screen is in
     * front.
     */
    boolean resumed = false;
    Handler handler = new Handler();

    /**
     * Runs once, 5 seconds after onCreate, and does nothing if the screen is paused then. A pause
     * not caused by the ad or the settings screen has already finished the activity.
     */
    Runnable startupRunnable = new Runnable() {
        @Override
        public void run() {
            if (resumed) {
                checkPermissionAndProceed();
            }
        }
    };
    /**
     * Set when the ad is closed or fails to load, so a failed load sends the user straight to the
     * main screen.
     */
    boolean adFinished = false;

    public InterstitialAd mInterstitialAd;

    /**
     * Builds the interstitial and starts loading it. onAdFailedToLoad and onAdClosed both set
     * adFinished, which showInterstitialOrContinue turns into opening the main screen.
     */
    public void loadInterstitial() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adFinished = true;
                Log.e("AdsLoader ", "inter faild " + i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("AdsLoader ", "inter loaded");

            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adFinished = true;
                Log.e("AdsLoader ", "inter closed ");
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Empty override: back presses on this screen do nothing.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad loads start before the layout is set, so they run during the 5-second wait posted
        // below.
        AdManager.initAds();
        loadInterstitial();
        setContentView(R.layout.activity_splash_screen);

        saveScreenSize();
        ScreenMetrics.init(this);

        initDefaultPrefs();
        // The first onResume returns early, so this delayed runnable, not the resume, triggers the
        // first permission check.
        handler.postDelayed(startupRunnable, 5000);
        fetchMoreApps();
    }

    /**
     * Records that the first onResume, the one straight after onCreate, has been skipped.
     */
    boolean firstResume = false;

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;

        // A pause caused by the overlay settings screen or by the interstitial keeps the splash;
        // any other pause finishes it. Both flags are then cleared, so each one excuses a single
        // pause.
        if (!overlayRequested && !waitingForAd) {
            finish();
        }
        waitingForAd = false;
        overlayRequested = false;
    }

    boolean waitingForAd = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen stops the polling loop in recheckOverlayPermission.
        checkingOverlay = false;
        resumed = true;
        if (!firstResume) {
            firstResume = true;
            return;
        }
        checkPermissionAndProceed();
    }

    /**
     * On API 23 and later without the overlay permission, the dialog is shown. Earlier versions
     * skip the runtime check and go straight on.
     */
    private void checkPermissionAndProceed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            showOverlayPermissionDialog();
        } else {
            showInterstitialOrContinue();
        }
    }

    void openMainActivity() {
        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The first callback requests the permission and the second finishes the splash.
     */
    void showOverlayPermissionDialog() {
        DialogHelper.show(this, "Permission",
                "Draw on top permission is required to run this app", "Cancel", "Enable",
                new Callback() {
                    @Override
                    public void call(Object object) {
                        requestOverlayPermission();
                    }
                }, new Callback() {
                    @Override
                    public void call(Object object) {
                        finish();
                    }
                });
    }

    /**
     * If adFinished is set, the ad already closed or failed, so the main screen opens. When the
     * screen is not resumed, it also opens without an ad. A loaded ad is shown with waitingForAd
     * set, so its pause does not finish the splash; its close leads back through onResume to the
     * main screen. An ad still loading is skipped.
     */
    void showInterstitialOrContinue() {
        if (adFinished){
            openMainActivity();
            return;
        }
        if (!resumed) {
            openMainActivity();
            return;
        }
        if (mInterstitialAd.isLoaded()) {
            waitingForAd = true;
            mInterstitialAd.show();
        } else {
            openMainActivity();
        }
    }

    /**
     * Set just before the settings screen starts, so the pause it causes does not finish the
     * splash.
     */
    boolean overlayRequested = false;
    /**
     * Keeps the 500 ms poll running. It is cleared when the permission is found or when this
     * screen resumes.
     */
    boolean checkingOverlay = false;

    /**
     * overlayRequested is set before startActivityForResult because the pause arrives as the
     * settings screen opens.
     */
    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                checkingOverlay = true;
                recheckOverlayPermission();
                overlayRequested = true;
                startActivityForResult(intent, 1);
            }
        }
    }

    // Polls every 500 ms until the overlay permission is granted, then brings this screen back.
    void recheckOverlayPermission() {
        // Once the permission is granted while polling is still on, this brings SplashScreen back
        // to the front. The resume that follows runs the permission check again and proceeds.
        if (hasOverlayPermission() && checkingOverlay) {
            Log.e("tag7", "startCheckingOverlayPermission truuuuuue");

            checkingOverlay = false;
            Intent intent = new Intent(this, SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1);
        } else if (checkingOverlay) {
            Log.e("tag7", "startCheckingOverlayPermission false");

            // A new Handler on the calling thread reschedules the check. Each pass schedules at
            // most one more.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("tag7", "startCheckingOverlayPermission call");

                    recheckOverlayPermission();
                }
            }, 500);
        }
    }

    /**
     * Runs only while the stored firstOpen reads 0. Writing firstOpen as "1" here keeps the
     * defaults from being written again.
     */
    private void initDefaultPrefs() {
        if (Prefs.getInt("firstOpen", this) == 0) {
            Prefs.put("zipperWallpaper", "1", this);
            Prefs.put("firstOpen", "1", this);
            Prefs.put("showDate", "1", this);
            Prefs.put("vibration", "1", this);
            Prefs.put("scrollToCenter", "0", this);
        }
    }

    public boolean hasOverlayPermission() {
        // Starts true, so an exception reports the permission as held.
        boolean canDrawOverlays = true;
        try {
            // On API 23 without the permission, this expression gives true and the next line
            // returns false. Below API 23 it gives false, so the result is true.
            canDrawOverlays = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this);
            canDrawOverlays = !canDrawOverlays;
        } catch (Exception ex) {

        }
        return canDrawOverlays;
    }

    String moreAppsResponse;

    /**
     * Runs on a new thread because Android does not allow network access on the main thread. The
     * body is joined line by line without line breaks, and a failure keeps whatever was read
     * before it.
     */
    void fetchMoreApps() {
        new Thread(new Runnable() {
            public void run() {

                moreAppsResponse = "";

                HttpURLConnection con = null;
                try {
                    con = (HttpURLConnection)
                            new URL(getString(R.string.moreAppsLink)).openConnection();
                    // Only the connect phase is limited, to 60 seconds; no read timeout is set
                    // here.
                    con.setConnectTimeout(60000);
                    BufferedReader stdInput = new BufferedReader(new InputStreamReader(
                            con.getInputStream()));
                    String s;

                    while ((s = stdInput.readLine()) != null) {
                        moreAppsResponse += s;
                    }

                    stdInput.close();
                } catch (Exception ex) {
                    Log.d("moreApps exception", ex.toString());
                } finally {
                    // also closes the reader's stream when the read failed
                    if (con != null) con.disconnect();
                }
                Log.e("moreApps", "result " + moreAppsResponse);
                // A response is stored only if it contains "apps"; otherwise an empty string is
                // saved. moreZippersActivity then falls back to its local list because the stored
                // length is not above 5.
                String result = (moreAppsResponse != null && moreAppsResponse.indexOf("apps") != -1) ? moreAppsResponse : "";
                Prefs.put("moreApps", result, getApplicationContext());
            }
        }).start();
    }

    /**
     * getRealSize reports the full display, including the system bar areas. The values go to prefs
     * as strings and to ScreenMetrics' static fields.
     */
    void saveScreenSize() {
        Display mdisp = getWindowManager().getDefaultDisplay();

        Point mdispSize = new Point();
        mdisp.getRealSize(mdispSize);
        int realWidth = mdispSize.x, realHeight = mdispSize.y;

        Log.e("screenSize3", "" + realWidth + "/" + realHeight);
        Prefs.put("screenHeight", "" + realHeight, this);
        Prefs.put("screenWidth", "" + realWidth, this);
        ScreenMetrics.width = realWidth;
        ScreenMetrics.height = realHeight;
    }
}
