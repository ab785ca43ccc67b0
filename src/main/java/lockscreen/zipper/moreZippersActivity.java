/*
 * Lists other zipper apps in a three-column grid. It prefers the remote list that SplashScreen
 * saved under "moreApps" and falls back to ContentCatalog's bundled list. The linked flag tells
 * the adapter which source it got.
 */
package lockscreen.zipper;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.MoreAppsAdapter;
import catalog.ContentCatalog;
import utils.Prefs;

import com.bestzippers.jeans.zip.locker.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class moreZippersActivity extends AppCompatActivity {
    /**
     * Expects an object with an "apps" array whose entries all have name, icon, link and ticket
     * strings. Any missing field or bad JSON makes the whole result null rather than a partial
     * list.
     */
    List<ZipperApp> parseMoreApps(String moreAppsResponse) {
        JSONObject rootObj;
        try {
            rootObj = new JSONObject(moreAppsResponse);
            JSONArray apps = rootObj.getJSONArray("apps");
            List<ZipperApp> moreApps = new ArrayList<>();
            for (int i = 0; i < apps.length(); i++) {
                String name = apps.getJSONObject(i).getString("name");
                String icon = apps.getJSONObject(i).getString("icon");
                String link = apps.getJSONObject(i).getString("link");
                String ticket = apps.getJSONObject(i).getString("ticket");
                moreApps.add(new ZipperApp(name, icon, link, ticket));
            }
            return moreApps;
        } catch (Exception ex) {
            Log.e("tag6", ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zipper_styles);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An empty string, as saved when the fetch failed, has length 0 and takes the local
        // branch. Parsing is tried only when more than 5 characters are stored.
        String moreAppsResponse = Prefs.getString("moreApps", this);
        List<ZipperApp> apps;
        boolean linked = false;

        if (moreAppsResponse.length() > 5) {
            Log.e("tag3", "more themes from prefloader");
            apps = parseMoreApps(moreAppsResponse);
            // linked is true only for a parsed, non-empty remote list. An empty "apps" array or a
            // parse failure falls back to the bundled apps with linked left false.
            if (apps != null && apps.size() != 0) {
                linked = true;
            } else {
                Log.e("tag3", "more themes parsed " + (apps == null ? 0 : apps.size()));
                apps = ContentCatalog.getApps();
            }
        } else {
            Log.e("tag3", "more themes from local");
            apps = ContentCatalog.getApps();
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        MoreAppsAdapter adapter = new MoreAppsAdapter(apps, linked);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        ((TextView) findViewById(R.id.title)).setText("More Zipper Apps");
    }
}
