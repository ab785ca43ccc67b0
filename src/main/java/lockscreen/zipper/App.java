package lockscreen.zipper;

import android.app.Application;

import f.c.a.b.d_2;
import f.c.a.b.e_2;

public class App extends Application {
        private static App demoApp;

        public static App getInstance() {
            return demoApp;
        }

        public void onCreate() {
            super.onCreate();
            // getInstance returns null until this assignment runs, so it is set before the library
            // initialisation below.
            demoApp = this;
            // initialise the library singleton with its default configuration
            d_2.b().a(e_2.a(this));
        }

    }
