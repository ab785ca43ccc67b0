/*
 * Caches the display's real pixel size, system bars included, in static fields; init must run
 * before width or height are read, since both stay 0 until then.
 */
package utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenMetrics {

    public static int width;
    public static int height;

    public static void init(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        width = size.x;
        height = size.y;
    }
}
