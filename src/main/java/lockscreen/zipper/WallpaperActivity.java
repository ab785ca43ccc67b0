/*
 * Shows the bundled wallpapers in a three-column grid and saves the one the user picks. A tap in
 * the adapter reports its position, which opens a preview dialog. The dialog's set button writes
 * that position under the pref key passed in the launching intent and closes the screen.
 */
package lockscreen.zipper;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.WallpaperAdapter2;
import catalog.ContentCatalog;
import utils.Callback;
import utils.Prefs;
import utils.ScreenMetrics;

import com.bestzippers.jeans.zip.locker.R;
import com.squareup.picasso.Picasso;

public class WallpaperActivity extends AppCompatActivity {

    public WallpaperAdapter2 wallpaperAdapter;
    RecyclerView recyclerView;
    String prefKey;

    /**
     * Sizes the preview dialog to 90% of the screen width that ScreenMetrics holds; on a
     * 1080-pixel-wide screen the frame is 972 pixels wide. i must be a valid position in
     * ContentCatalog's wallpaper list, and the file is loaded from the app's assets folder.
     */
    void showPreview(final int i) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wallpaper_viewer);
        dialog.show();
        dialog.findViewById(R.id.bg).getLayoutParams().width = (int) (ScreenMetrics.width * 0.9);
        dialog.findViewById(R.id.Close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Picasso.with(this).load("file:///android_asset/wallpapers/" + ContentCatalog.getWallpapers(this).get(i))
                .into(((ImageView) dialog.findViewById(R.id.wallpaper)));
        dialog.findViewById(R.id.setWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is saved as a string, such as "4", under prefKey, so each caller
                // chooses which setting gets filled.
                Prefs.put(prefKey, "" + i, WallpaperActivity.this);
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The launching intent must carry extras with a "pref" string; with no extras, getExtras
        // returns null and this line throws.
        prefKey = getIntent().getExtras().getString("pref");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        wallpaperAdapter = new WallpaperAdapter2(ContentCatalog.getWallpapers(this),
                new Callback() {
                    @Override
                    public void call(Object object) {
                        // The adapter passes the tapped position as an Integer.
                        showPreview((Integer) object);
                    }
                }, prefKey);
        recyclerView.setAdapter(wallpaperAdapter);
    }
}
