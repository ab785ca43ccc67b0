/*
 * Drives the lock screen overlay service. startLockScreen stores prefs, lets
 * LockScreenService.startLockScreen queue its intent, builds the service from that intent and runs
 * onCreate, then idles until the zipper view holds its Zipper. Touches go through
 * lockView.dispatchTouchEvent the way the window would deliver them, so the service's own routing
 * to the handle or the pattern pad is exercised. dragHandleTo turns a fraction of the zipper
 * height into a down, move and up on the handle.
 */
package lockscreen.zipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVibrator;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import LanteRio.zipper.Zipper;
import utils.Prefs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest {

    Context context = RuntimeEnvironment.getApplication();
    /**
     * service and zipper are set only by startLockScreen, which each test calls first.
     */
    LockScreenService service;
    Zipper zipper;

    /** The services' instances are static and outlive a test's sandbox. */
    @Before
    public void noServiceRunning() {
        LiveService.instance = null;
        LockScreenService.instance = null;
    }

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the lock screen as LiveService does and runs it until its zipper is loaded. */
    void startLockScreen(String... prefs) {
        // prefs are key and value pairs. An odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < prefs.length; i += 2) {
            Prefs.put(prefs[i], prefs[i + 1], context);
        }
        LockScreenService.startLockScreen(context, false);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // onCreate is called directly rather than through the controller, so nothing on the main
        // looper runs before the breathing animation is cancelled below.
        service = Robolectric.buildService(LockScreenService.class, started).get();
        service.onCreate();
        // Robolectric runs animations to their end at once: the endless breathing would never idle
        service.bgHolderView.animate().cancel();
        // The overlay is expected to stay GONE until the zipper has loaded, which the 100 ms idle
        // allows.
        assertEquals(View.GONE, service.lockView.getVisibility());
        idle(100);
        zipper = service.zipperView.zipper;
    }

    /** A touch on the overlay, as the window hands it on. */
    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The arguments are downTime, eventTime, action, x, y and metaState. Coordinates are in
        // lockView's own space.
        service.lockView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    void dragHandleTo(double fraction) {
        // The down lands on the handle's centre. With the handle at top 0, its centre sits half a
        // handle height down, so the move shifts it by fraction * zipperHeight. For example,
        // zipperHeight 1000 and fraction 0.5 give a 500 px drag.
        float x = (float) zipper.handle.getCenterX();
        touch(MotionEvent.ACTION_DOWN, x, (float) zipper.handle.getCenterY());
        float y = (float) (fraction * zipper.zipperHeight + zipper.handle.getHeight() / 2);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // 450 ms lets the release animation settle before the caller checks the handle.
        idle(450);
    }

    @Test
    public void showsTheChosenZipperClockAndDateOnceLoaded() throws Exception {
        // "timeFormat" 1 selects the 24-hour HH:mm clock, and "showDate" 0 hides the date as
        // INVISIBLE, keeping its space.
        startLockScreen("zipper", "1", "row", "2", "zipperWallpaper", "3", "timeFormat", "1", "showDate", "0");
        assertEquals(View.VISIBLE, service.lockView.getVisibility());
        assertTrue(zipper.zipperWidth > 0);
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), service.timeView.getText().toString());
        assertEquals(View.INVISIBLE, service.dateView.getVisibility());

        // FileOutputStream throws FileNotFoundException, failing the test, when target/ does not
        // exist.
        Bitmap shot = Bitmap.createBitmap(service.lockView.getWidth(), service.lockView.getHeight(), Bitmap.Config.ARGB_8888);
        service.lockView.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/lockscreen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A start while the service runs queues no intent. It is expected to bring a handle parked
        // at half back to top 0 within 100 ms.
        dragHandleTo(0.5);
        LockScreenService.startLockScreen(context, false);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        idle(100);
        assertEquals(0, zipper.handle.getTop(), 1);

        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);
        service.onDestroy();
        LockScreenService.startLockScreen(context, false);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void twelveHourClockAndDateByDefault() {
        startLockScreen("showDate", "1");
        assertEquals(new SimpleDateFormat("hh:mm").format(new Date()), service.timeView.getText().toString());
        assertEquals(View.VISIBLE, service.dateView.getVisibility());
    }

    @Test
    public void releasePastSixtyTwoPercentUnlocksBelowParksOrCloses() {
        // With "vibration" 1, unlocking is expected to vibrate for 200 ms.
        startLockScreen("vibration", "1");
        // At 0.4 the handle parks midway, at (zipperHeight - handle height) / 2. At 0.2 it springs
        // back to 0 and the overlay stays attached.
        dragHandleTo(0.4);
        assertEquals((zipper.zipperHeight - zipper.handle.getHeight()) / 2, zipper.handle.getTop(), 1);
        dragHandleTo(0.2);
        assertEquals(0, zipper.handle.getTop(), 1);
        assertTrue(service.lockView.isAttachedToWindow());

        // 0.7 is past 62%. After the extra 600 ms, the overlay is detached and the service has
        // stopped itself.
        dragHandleTo(0.7);
        idle(600);
        assertFalse(service.lockView.isAttachedToWindow());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(200, ((ShadowVibrator) shadowOf(context.getSystemService(android.os.Vibrator.class))).getMilliseconds());
    }

    /** Draws the pattern on the pad through the overlay. */
    void drawPattern(int... dots) {
        View pad = service.patternLockView;
        // The box's and pad's offsets are added to reach lockView's space. This holds only while
        // the box is placed directly in lockView's coordinates.
        View box = (View) pad.getParent();
        int action = MotionEvent.ACTION_DOWN;
        for (int dot : dots) {
            // Dot d sits at column d % 3 and row d / 3, centred at (2 * index + 1) / 6 of the pad.
            // Dot 5 gives column 2 and row 1, so x is 5/6 of the width and y is 1/2 of the height.
            touch(action, box.getLeft() + pad.getLeft() + pad.getWidth() * (dot % 3 * 2 + 1) / 6f,
                    box.getTop() + pad.getTop() + pad.getHeight() * (dot / 3 * 2 + 1) / 6f);
            action = MotionEvent.ACTION_MOVE;
        }
        // An up goes to the view that took the down whatever its position, so (0, 0) still ends
        // the pattern on the pad.
        touch(MotionEvent.ACTION_UP, 0, 0);
        idle(400);
    }

    @Test
    public void patternPadUnlocksOnlyWithTheStoredPattern() {
        // "012" is the top row from left to right, written as row * 3 + column.
        startLockScreen("passwordEnabled", "1", "password", "012");
        // Past the threshold with a password set, the pad is shown at alpha 1 instead of
        // unlocking. A wrong pattern or cancel closes the zipper and hides the pad. Only 0, 1, 2
        // unlocks.
        dragHandleTo(0.7);
        assertEquals(1, service.patternLockView.getAlpha(), 0.01);
        drawPattern(0, 1);
        assertEquals(0, zipper.handle.getTop(), 1);
        assertEquals(0, service.patternLockView.getAlpha(), 0.01);

        dragHandleTo(0.7);
        service.lockView.findViewById(com.bestzippers.jeans.zip.locker.R.id.cancel).performClick();
        idle(400);
        assertEquals(0, zipper.handle.getTop(), 1);
        assertEquals(0, service.patternLockView.getAlpha(), 0.01);

        dragHandleTo(0.7);
        drawPattern(0, 1, 2);
        idle(600);
        assertFalse(service.lockView.isAttachedToWindow());
    }
}
