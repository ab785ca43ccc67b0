/*
 * Robolectric tests of zipperView with native graphics, each built at 360x640 from asset images.
 * Every test starts from a view whose readyCallback and scroll listener record into fields, then
 * drives it either with synthetic touch events through touch or with the open, close and centre
 * animations, running the main looper for a second so each 300 ms animation finishes. The
 * assertions read the handle's position and the teeth's sizes from the Zipper that the view built.
 */
package LanteRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import LanteRio.callback.ZipperListener;
import LanteRio.scene.SceneNode;
import LanteRio.scene.Tooth;
import LanteRio.zipper.Zipper;
import utils.Callback;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZipperViewTest {

    zipperView view;
    Zipper zipper;
    /**
     * -1 means no release seen yet; it is never a valid percentage, so still reading -1 after a
     * touch shows onReleased was not called.
     */
    float released = -1;
    Object ready;

    @Before
    public void loadZipper() {
        view = new zipperView(RuntimeEnvironment.getApplication(), null);
        // Layout comes before loadImages because the Zipper is built from getWidth and getHeight,
        // which are 0 until the view is laid out.
        view.layout(0, 0, 360, 640);
        view.readyCallback = new Callback() {
            @Override
            public void onResult(Object result) {
                ready = result;
            }
        };
        view.setOnScrollListener(new ZipperListener() {
            public void onPressed() {
            }

            public void onMoved(float percentage) {
            }

            public void onReleased(float percentage) {
                released = percentage;
            }
        });
        view.loadImages("wallpapers/wallpaper1.png", "rows/row1.png", "zippers/zipper1.png");
        zipper = view.zipper;
    }

    void touch(int action, double y) {
        long now = SystemClock.uptimeMillis();
        // Every touch lands on the handle's horizontal centre, so only y varies; the last argument
        // is a meta state of 0.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, (float) zipper.handle.getCenterX(), (float) y, 0));
    }

    @Test
    public void draggingTheHandleOpensTheTeethAboveIt() throws Exception {
        assertNotNull(ready);
        touch(MotionEvent.ACTION_DOWN, zipper.handle.getCenterY());
        // A drag that starts on the handle's centre and moves to y 400 puts the centre at 400, so
        // the top ends at 400 minus half the handle height.
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);

        double top = zipper.handle.getTop();
        assertEquals(400 - zipper.handle.getHeight() / 2, top, 0.01);
        // The released percentage is the handle top over the 640 px height; with a 100 px handle
        // the top is 350, giving about 0.547.
        assertEquals(top / 640, released, 0.001);
        // a later touch below the handle does not release it again
        released = -1;
        touch(MotionEvent.ACTION_DOWN, 600);
        touch(MotionEvent.ACTION_UP, 600);
        assertEquals(-1, released, 0);
        // Teeth more than 50 px above the handle have opened to less than half the 360 px width,
        // teeth at or below it stay at 180, and those in between are not checked.
        for (Tooth tooth : zipper.topTeeth) {
            if (tooth.getTop() < top - 50) {
                assertTrue(tooth.getWidth() < 180);
            } else if (tooth.getTop() >= top) {
                assertEquals(180, tooth.getWidth(), 0.01);
            }
        }
        for (Tooth tooth : zipper.bottomTeeth) {
            if (tooth.getTop() >= top) {
                // Closed bottom teeth sit at the middle plus step; with a step of 10 their left
                // edge would be at 190.
                assertEquals(180 + zipper.step, tooth.getLeft(), 0.01);
            }
        }

        Bitmap shot = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // Writes the rendered frame to target/ so the result can be viewed; FileOutputStream
        // throws if that folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/zipper-half-open.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aNewZipperDropsTheNodesOfTheOldOne() {
        view.loadImages("wallpapers/wallpaper2.png", "rows/row1.png", "zippers/zipper1.png");
        // allNodes is static and outlives each Zipper, so this checks that loading again leaves
        // the first zipper's handle out and the new one in.
        assertFalse(SceneNode.allNodes.contains(zipper.handle));
        assertTrue(SceneNode.allNodes.contains(view.zipper.handle));
    }

    void runAnimation() {
        // One second of fake time is past the 300 ms duration, so the animator has ended and its
        // update listener has moved the teeth.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void openCloseAndCenterMoveTheHandleThere() {
        // Equals zipperView.bottom when the zipper's height matches the 640 px view height.
        double bottom = 640 - zipper.handle.getHeight();
        view.open();
        runAnimation();
        assertEquals(bottom, zipper.handle.getTop(), 1);
        assertTrue(zipper.topTeeth.get(0).getWidth() < 180);

        view.moveToCenter();
        runAnimation();
        assertEquals(bottom / 2, zipper.handle.getTop(), 1);

        view.close();
        runAnimation();
        assertEquals(0, zipper.handle.getTop(), 1);
        assertEquals(180, zipper.topTeeth.get(0).getWidth(), 0.01);
    }
}
