/*
 * Robolectric tests of the launch path, the settings screen and the ad manager. launch builds
 * SplashScreen and runs the main looper for six seconds of fake time so the splash's posted steps
 * run; whether the overlay permission is granted, set through ShadowSettings, decides if a dialog
 * or MainActivity follows. One test serves the JSON file under stubs/more-apps from a local HTTP
 * server and polls the "moreApps" pref until it changes. The other tests click each control of
 * MainActivity and check the stored prefs, the started screens and services, and how AdManager
 * answers banner requests.
 */
package lockscreen.zipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bestzippers.jeans.zip.locker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import utils.Prefs;
import utils.ScreenMetrics;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    Context context = RuntimeEnvironment.getApplication();

    static void idle(int seconds) {
        // idleFor runs each main-looper task that falls due within that many seconds of fake time,
        // posted delays included, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    SplashScreen launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idle(6);
        return splash;
    }

    String waitForMoreApps(String old) throws InterruptedException {
        // Polls every 100 ms for up to 100 tries, about ten seconds, until the pref differs from
        // old, then returns whatever is stored, so a timeout shows up as a failed assert on the
        // value.
        for (int i = 0; i < 100 && Prefs.getString("moreApps", context).equals(old); i++) {
            Thread.sleep(100);
        }
        return Prefs.getString("moreApps", context);
    }

    @Test
    public void withoutPermissionTheDialogOpensSettingsOrCancelFinishes() {
        SplashScreen splash = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With the permission not granted, the dialog's positive button leads to the
        // overlay-permission settings screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(splash).getNextStartedActivity().getAction());

        // Each launch builds a new SplashScreen, so getLatestDialog returns the dialog of this
        // second launch.
        splash = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withPermissionTheUnfilledAdOpensMainAndSettingsAreStored() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        byte[] json = Files.readAllBytes(Paths.get("stubs/more-apps/apps.json"));
        server.createContext("/apps.json", exchange -> {
            exchange.sendResponseHeaders(200, json.length);
            exchange.getResponseBody().write(json);
            exchange.close();
        });
        server.start();
        try {
            SplashScreen splash = launch();
            assertEquals(MainActivity.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            // The stored value is the served JSON with its newlines removed.
            assertEquals(new String(json).replace("\n", ""), waitForMoreApps(""));
        } finally {
            server.stop(0);
        }
        // The first launch stores "1" as the wallpaper index and saves the width that
        // ScreenMetrics measured.
        assertEquals("1", Prefs.getString("zipperWallpaper", context));
        assertEquals(ScreenMetrics.width, Prefs.getInt("screenWidth", context));
        assertTrue(ScreenMetrics.width > 0);

        // The second launch runs with the server already stopped: it must keep the wallpaper index
        // set here, and moreApps is expected to change to "".
        Prefs.put("zipperWallpaper", "3", context);
        launch();
        assertEquals("3", Prefs.getString("zipperWallpaper", context));
        assertEquals("", waitForMoreApps(new String(json).replace("\n", "")));
    }

    void assertOpens(Activity main, int button, Class<?> screen, String pref) {
        main.findViewById(button).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(pref, started.getStringExtra("pref"));
    }

    @Test
    public void mainScreenStoresEachSettingAndOpensEachScreen() {
        // LiveService.instance is static and outlives a single test, so it is set to null before
        // MainActivity is built.
        LiveService.instance = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertOpens(main, R.id.chooseZipper, ItemChooserActivity.class, "zipper");
        // useDefaultList is static, so each check must follow the click that set it: the zipper
        // button sets true and the row button false.
        assertTrue(ItemChooserActivity.useDefaultList);
        assertOpens(main, R.id.chooseRow, ItemChooserActivity.class, "row");
        assertFalse(ItemChooserActivity.useDefaultList);
        assertOpens(main, R.id.chooseWallpaper, WallpaperActivity.class, "zipperWallpaper");
        assertOpens(main, R.id.moreZippers, moreZippersActivity.class, null);
        for (int i = 0; i < MainActivity.OPTIONS.length; i++) {
            // Each switch starts unchecked with its pref unset, so one click turns it on and
            // stores "1".
            main.findViewById(MainActivity.OPTION_IDS[i]).performClick();
            assertEquals(1, Prefs.getInt(MainActivity.OPTIONS[i], context));
        }

        main.findViewById(R.id.enable).performClick();
        assertEquals(1, Prefs.getInt("enable", context));
        // The shadow application records started and stopped services, and each get call takes the
        // next one in order.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LiveService.class.getName(), service.getComponent().getClassName());
        main.findViewById(R.id.enable).performClick();
        assertEquals(0, Prefs.getInt("enable", context));
        assertEquals(LiveService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        // Turning the lock on only shows the pad; idling the looper lets it lay out so its width
        // and height are non-zero for the touches below.
        main.findViewById(R.id.passwordEnabled).performClick();
        View pad = main.findViewById(R.id.pattern_lock_view);
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // The drag goes from the centre of the top-left cell of a 3x3 grid to the centre dot,
        // which the pattern library writes as dot ids 0 and 4, giving "04".
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pad.getWidth() / 6f, pad.getHeight() / 6f, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, pad.getWidth() / 2f, pad.getHeight() / 2f, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("04", Prefs.getString("password", context));
        assertEquals(1, Prefs.getInt("passwordEnabled", context));
        assertEquals(View.GONE, pad.getVisibility());
    }

    @Test
    public void bannerRequestsAreAnsweredAndDestroyClearsThem() throws Exception {
        // A one-element array lets the anonymous callback hand its answer back to the test; "none"
        // marks that no answer has come yet.
        final Object[] answer = {"none"};
        AdCallback callback = new AdCallback() {
            @Override
            public void onResult(Object ad) {
                answer[0] = ad;
            }
        };
        AdManager.initAds();
        AdManager.requestBanner(callback);
        // Nothing is answered during the call; the unfilled banner's null arrives only once the
        // looper runs.
        assertEquals("none", answer[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(answer[0]);

        answer[0] = "none";
        // Once that first request has been answered, a new request gets null at once.
        AdManager.requestBanner(callback);
        assertNull(answer[0]);
        AdManager.destroyAds();
        // destroyAds clears the static banner view and the pending callback, and a native-ad
        // request after that still gets null at once.
        assertNull(AdManager.bannerAdView);
        assertNull(AdManager.bannerCallback);
        answer[0] = "none";
        AdManager.requestNativeAd(callback);
        assertNull(answer[0]);

        // a banner that loads for a pending request is handed to later requests at once
        AdManager.initAds();
        AdManager.requestBanner(callback);
        // Reads the listener that the manager set on the AdView by reflection, so the test can
        // call onAdLoaded itself.
        Field listener = AdView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((AdListener) listener.get(AdManager.bannerAdView)).onAdLoaded();
        // The load answers the pending request with the banner view itself, and a later request
        // gets that same view at once.
        assertEquals(AdManager.bannerAdView, answer[0]);
        answer[0] = "none";
        AdManager.requestBanner(callback);
        assertEquals(AdManager.bannerAdView, answer[0]);
        AdManager.destroyAds();
    }
}
