/*
 * Keeps the running Application in a static field, set in onCreate, so other code can reach it
 * through getInstance, and sets up the image loader once per process.
 */
package lockscreen.zipper;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class App extends Application {
        private static App instance;

        /**
         * Returns null until onCreate has run.
         */
        public static App getInstance() {
            return instance;
        }

        public void onCreate() {
            super.onCreate();
            instance = this;
            // initialise the library singleton with its default configuration
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }

    }
