package adapters;

import android.view.View;

import java.util.List;

import utils.Callback;

/**
 * One thumbnail per wallpaper (file names under wallpapers/); a tap hands the position to
 * callback.call.
 */
public class WallpaperAdapter2 extends WallpaperAdapter {

    public WallpaperAdapter2(List<String> wallpapers, Callback callback, String prefKey) {
        super(wallpapers, callback, prefKey);
    }

    @Override
    String assetPath(int position) {
        // Items are bare file names, so the folder is put in front for the asset path.
        return "wallpapers/" + items.get(position);
    }

    @Override
    void onTap(View cell, int position) {
        // Nothing is stored here. The callback decides what the position means.
        callback.call(position);
    }
}
