/*
 * main runs Run with JUnitCore, prints each failure's trace and exits 0 on success, 1 otherwise.
 * Run.launch loops over screens: it builds the current activity from its intent, idles six
 * seconds, saves a shot, and presses the positive button of a showing AlertDialog. It then drains
 * the activities that screen started. An overlay-settings intent grants the permission and pauses
 * then resumes the screen, and an intent naming another activity becomes the next screen. The loop
 * ends when a screen starts no other activity.
 */
package lockscreen.zipper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start command (README): launches the app as Android does, under Robolectric: App, then the
 * manifest's launcher activity, following each activity the app starts and granting the
 * draw-over-apps permission when the app asks for it, as the user would. Writes a PNG of each
 * screen it reaches under target/.
 */
public class Start {

    public static void main(String[] args) {
        // RobolectricTestRunner supplies the Android sandbox, so the walk has to run as a JUnit
        // test even from main.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        /**
         * Numbers the files in the order taken, across screens and dialogs.
         */
        int shots;

        static void idle(int seconds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        }

        void shot(View view, String name) throws IOException {
            // createBitmap throws IllegalArgumentException when the view has zero width or height,
            // so the view must already be laid out.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // For example, the third shot taken on SplashScreen is written to
            // target/screen-3-SplashScreen.png. target/ must exist.
            String file = "target/screen-" + (++shots) + "-" + name + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  wrote " + file);
        }

        @Test
        public void launch() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            // This is the manifest's launcher intent. It is null when there is none, and then no
            // screen is shown.
            Intent next = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            while (next != null) {
                // asSubclass throws ClassCastException if the component is not an Activity.
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("screen: " + screen.getSimpleName());
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, next).setup();
                Activity activity = controller.get();
                // Six seconds of looper time let delayed posts run before the shot.
                idle(6);
                shot(activity.getWindow().getDecorView(), screen.getSimpleName());
                // The latest dialog may come from an earlier screen, so isShowing skips one
                // already dismissed.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog instanceof AlertDialog && dialog.isShowing()) {
                    shot(dialog.getWindow().getDecorView(), "dialog");
                    System.out.println("dialog: the user presses "
                            + ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText());
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    idle(1);
                }
                // Cleared so the walk ends unless this screen starts another activity.
                next = null;
                // Pops every queued intent. If several name other activities, the last one wins.
                for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                    if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(started.getAction())) {
                        System.out.println("settings: the user grants drawing over other apps and comes back");
                        // The pause and resume make the screen go through onPause and onResume as
                        // on returning from settings, now with the permission granted.
                        ShadowSettings.setCanDrawOverlays(true);
                        controller.pause();
                        idle(1);
                        controller.resume();
                        idle(1);
                    } else if (started.getComponent() != null && !started.getComponent().getClassName().equals(screen.getName())) {
                        next = started;
                    }
                }
            }
        }
    }
}
