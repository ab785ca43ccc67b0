/*
 * Shows a two-column grid of catalog entries and hands them, along with a preference key taken
 * from the launching intent, to a WallpaperAdapter. A static switch that callers set before
 * launching picks which catalog list is shown.
 */
package lockscreen.zipper;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bestzippers.jeans.zip.locker.R;

import java.util.List;

import adapters.WallpaperAdapter;
import catalog.ContentCatalog;
import utils.Callback;

public class ItemChooserActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    public List<String> items;
    public WallpaperAdapter adapter;
   /**
    * Static and shared by every launch: true shows the zipper list, false shows
    * ContentCatalog.getRows with true as its flag.
    */
   public static boolean useDefaultList = true;
   String prefKey;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        items = useDefaultList ? ContentCatalog.getZippers(this) : ContentCatalog.getRows(this, true);
        // The intent must carry extras with a "pref" string; with no extras bundle at all,
        // getExtras() returns null and this line throws.
        prefKey = getIntent().getExtras().getString("pref");
        recyclerView = findViewById(R.id.recyclerView);


        recyclerView.setLayoutManager(new GridLayoutManager(this,2));

        // The callback ignores selections, so whatever choosing an item does depends only on the
        // adapter and the prefKey it receives.
        adapter = new WallpaperAdapter(items, new Callback() {
            @Override
            public void onSelected(Object item) {
            }
        },prefKey);
        recyclerView.setAdapter(adapter);
    }
}
