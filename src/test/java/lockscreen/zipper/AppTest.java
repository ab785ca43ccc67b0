/*
 * Checks that a Robolectric run creates the Application class named in the manifest, that
 * App.getInstance returns that instance, and that ImageLoader was set up at startup.
 */
package lockscreen.zipper;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartsFromManifestWithImageLoader() {
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
    }
}
