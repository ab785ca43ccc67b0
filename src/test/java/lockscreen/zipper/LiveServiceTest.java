/*
 * Tests LiveService and the boot receiver. LiveService.startLiveService only queues a start intent
 * in Robolectric, so the test checks that intent and then creates the service itself. Broadcasts
 * sent to the app reach the registered receivers once the main looper idles. The tests cover the
 * foreground notification and the single start, the "c1" to "c5" wallpaper actions, the overlay
 * check on screen off, and a boot start that goes through ForgroudActivity.
 */
package lockscreen.zipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.bestzippers.jeans.zip.locker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import utils.Prefs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveServiceTest {

    Application context = RuntimeEnvironment.getApplication();
    /**
     * The shadow keeps queues of started services and activities. Each getNext call pops one, so
     * every assertion consumes the intent it checks.
     */
    ShadowApplication app = shadowOf(context);

    /** The services' instances are static and outlive a test's sandbox. */
    @Before
    public void noServiceRunning() {
        // A leftover instance makes the start calls queue nothing, which is what the second
        // startLiveService in the first test relies on.
        LiveService.instance = null;
        LockScreenService.instance = null;
    }

    String nextStartedService() {
        Intent started = app.getNextStartedService();
        // Returns null when nothing was queued, so tests can assert that no start happened.
        return started == null ? null : started.getComponent().getClassName();
    }

    LiveService startLiveService() {
        LiveService.startLiveService(context);
        assertEquals(LiveService.class.getName(), nextStartedService());
        // create() runs only onCreate. The foreground notification is expected to be posted by
        // then, without onStartCommand.
        return Robolectric.buildService(LiveService.class).create().get();
    }

    void broadcast(String action) {
        // setPackage limits delivery to this app. Robolectric dispatches broadcasts on the main
        // looper, so the idle is needed before asserting.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postsTheWallpaperNotificationOnceAndStops() {
        LiveService service = startLiveService();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.notification_layou3, notification.contentView.getLayoutId());
        // While the instance is set, a second start queues nothing. A stop makes the running
        // service stop itself.
        LiveService.startLiveService(context);
        assertNull(nextStartedService());
        LiveService.stopLiveService(context);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void wallpaperActionsStoreAndApplyTheChosenWallpaper() {
        startLiveService();
        // These are the pixel colours expected at (5, 5) for each wallpaper. Counting down from 3
        // changes both the index and the colour on every step, so a value left from the step
        // before cannot pass. Action "c" + (i + 1) maps to index i: "c4" gives 3.
        int[] colours = {Color.rgb(30, 60, 150), Color.rgb(20, 120, 70), Color.rgb(110, 40, 130), Color.rgb(200, 100, 30)};
        for (int i = 3; i >= 0; i--) {
            broadcast("c" + (i + 1));
            assertEquals(i, Prefs.getInt("zipperWallpaper", context));
            assertEquals(colours[i], shadowOf(WallpaperManager.getInstance(context))
                    .getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5));
        }
        // "c5" stores nothing and opens SplashScreen. FLAG_ACTIVITY_NEW_TASK is required when an
        // activity is started from outside an activity.
        broadcast("c5");
        Intent splash = app.getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void screenOffStartsTheLockScreenOnlyWithOverlayPermission() {
        startLiveService();
        // Screen off first without the overlay permission, then with it. Only the second broadcast
        // may queue LockScreenService.
        ShadowSettings.setCanDrawOverlays(false);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(nextStartedService());
        ShadowSettings.setCanDrawOverlays(true);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(LockScreenService.class.getName(), nextStartedService());
    }

    @Test
    public void bootStartsTheLiveServiceThroughForgroudActivityWhenEnabled() {
        // With "enable" unset, autostart opens nothing. With "1", it opens ForgroudActivity, and
        // setting that activity up is what queues LiveService.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        new autostart().onReceive(context, boot);
        assertNull(app.getNextStartedActivity());

        Prefs.put("enable", "1", context);
        new autostart().onReceive(context, boot);
        Intent started = app.getNextStartedActivity();
        assertEquals(ForgroudActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(ForgroudActivity.class, started).setup();
        assertEquals(LiveService.class.getName(), nextStartedService());
    }
}
