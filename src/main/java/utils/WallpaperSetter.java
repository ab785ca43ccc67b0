/*
 * Sets the device wallpaper to the one picked in settings by using the stored index into the
 * sorted list of wallpaper files and loading that asset.
 */
package utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.util.Log;

import java.io.IOException;

import LanteRio.scene.ImageUtils;
import catalog.ContentCatalog;

public class WallpaperSetter {

    /** Sets the device wallpaper to the one stored under "zipperWallpaper". */
    public static void applyWallpaper(Context context) {
        // An unset pref reads as 0, which picks the first file name in sorted order.
        String name = ContentCatalog.getWallpapers(context).get(Prefs.getInt("zipperWallpaper", context));
        try {
            WallpaperManager.getInstance(context).setBitmap(ImageUtils.loadBitmap("wallpapers/" + name, context));
        } catch (IOException e) {
            Log.e("WallpaperSetter", "can't set " + name);
        }
    }
}
