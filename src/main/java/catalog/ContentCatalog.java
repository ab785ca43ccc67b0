package catalog;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lockscreen.zipper.ZipperApp;

/**
 * The app's content, read from the assets: wallpapers, zippers (handles) and rows (teeth). The
 * prefs "zipperWallpaper", "zipper" and "row" are indexes into these lists.
 */
public class ContentCatalog {

    /**
     * Cached for getRows. Null until the first read.
     */
    static List<String> rows;

    /** File names under wallpapers/. */
    public static List<String> getWallpapers(Context context) {
        // No prefix: wallpapers are bare names, unlike zippers and rows.
        return list(context, "wallpapers", "");
    }

    /** Asset paths of the zipper handles. */
    public static List<String> getZippers(Context context) {
        return list(context, "zippers", "zippers/");
    }

    /** Asset paths of the rows; reload reads the folder again, else the list read before serves. */
    public static List<String> getRows(Context context, boolean reload) {
        if (reload || rows == null) {
            rows = list(context, "rows", "rows/");
        }
        return rows;
    }

    static List<String> list(Context context, String folder, String prefix) {
        List<String> paths = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(folder);
            // Sorted, so an index stored in the prefs names the same file on every call.
            Arrays.sort(names);
            for (String name : names) {
                paths.add(prefix + name);
            }
        } catch (IOException e) {
            // A folder that can't be listed gives an empty list, not an exception.
            Log.e("ContentCatalog", "can't list " + folder);
        }
        return paths;
    }

    /** The built-in more-apps list, for when the downloaded one is empty or bad. */
    public static List<ZipperApp> getApps() {
        // Arrays.asList has a fixed size, so callers can't add or remove entries.
        return Arrays.asList(
                new ZipperApp("Gold Zipper", "zippers/zipper1.png", "market://search?q=gold%20zipper%20lock", "new"),
                new ZipperApp("Silver Zipper", "zippers/zipper2.png", "market://search?q=silver%20zipper%20lock", "new"),
                new ZipperApp("Red Zipper", "zippers/zipper3.png", "market://search?q=red%20zipper%20lock", "new"));
    }
}
