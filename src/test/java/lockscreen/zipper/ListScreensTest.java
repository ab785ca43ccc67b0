/*
 * Robolectric tests for the list screens. Each screen is opened with its preference key as the
 * "pref" extra and driven by clicking RecyclerView children. Results are then read back through
 * Prefs, the intent the screen started, or the dialog it showed.
 * ItemChooserActivity.useDefaultList is static state, so the first test sets it before each open
 * and it stays set for later code.
 */
package lockscreen.zipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bestzippers.jeans.zip.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    /**
     * This is the same application the screens write Prefs into, so values they store are read
     * back here.
     */
    Context context = RuntimeEnvironment.getApplication();

    <T extends Activity> T open(Class<T> screen, String pref) {
        // setup() runs create, start and resume. Idling the main looper then runs work posted
        // during start-up before the test looks at or clicks rows.
        Intent intent = new Intent(context, screen).putExtra("pref", pref);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    RecyclerView list(Activity activity) {
        // findViewById gives null when a screen lacks R.id.recyclerView, so a caller's
        // getAdapter() would fail there.
        return activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void chooserStoresTheTappedZipperOrRow() {
        // With the default list, the chooser is expected to hold 3 entries with paths under
        // "zippers/". Tapping child 2 should store its position: "zipper" reads 2.
        ItemChooserActivity.useDefaultList = true;
        ItemChooserActivity zippers = open(ItemChooserActivity.class, "zipper");
        assertEquals(3, list(zippers).getAdapter().getItemCount());
        assertTrue(zippers.items.get(2).startsWith("zippers/"));
        list(zippers).getChildAt(2).performClick();
        assertEquals(2, Prefs.getInt("zipper", context));

        // Without the default list, the "row" pref selects paths under "rows/". Child 1 stores 1.
        // getChildAt counts visible rows, so it equals the adapter position only while the list is
        // scrolled to the top.
        ItemChooserActivity.useDefaultList = false;
        ItemChooserActivity rows = open(ItemChooserActivity.class, "row");
        assertTrue(rows.items.get(1).startsWith("rows/"));
        list(rows).getChildAt(1).performClick();
        assertEquals(1, Prefs.getInt("row", context));
    }

    @Test
    public void wallpaperPreviewClosesOrSetsTheWallpaper() {
        // The picker holds 4 wallpapers. Tapping the fourth opens a preview dialog, and Close must
        // only hide it: nothing is stored and the picker stays open.
        WallpaperActivity picker = open(WallpaperActivity.class, "zipperWallpaper");
        assertEquals(4, list(picker).getAdapter().getItemCount());
        list(picker).getChildAt(3).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        preview.findViewById(R.id.Close).performClick();
        assertFalse(preview.isShowing());
        assertFalse(picker.isFinishing());

        // Confirming with setWallpaper in the newest dialog stores position 2 under
        // "zipperWallpaper" and finishes the picker.
        list(picker).getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setWallpaper).performClick();
        assertEquals(2, Prefs.getInt("zipperWallpaper", context));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void moreZippersListsTheDownloadOrTheBuiltInApps() {
        // Each app needs name, icon, link and ticket. One complete entry gives one row, and
        // tapping it starts ACTION_VIEW with the link as its data.
        Prefs.put("moreApps", "{\"apps\":[{\"name\":\"Blue\",\"icon\":\"http://localhost/b.png\","
                + "\"link\":\"http://localhost/blue\",\"ticket\":\"new\"}]}", context);
        moreZippersActivity screen = open(moreZippersActivity.class, null);
        assertEquals(1, list(screen).getAdapter().getItemCount());
        list(screen).getChildAt(0).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/blue", view.getDataString());

        // Both an empty string and an app missing icon, link and ticket make the screen show its 3
        // built-in apps, led by "Gold Zipper".
        for (String bad : new String[]{"", "{\"apps\":[{\"name\":\"x\"}]}"}) {
            Prefs.put("moreApps", bad, context);
            screen = open(moreZippersActivity.class, null);
            assertEquals(3, list(screen).getAdapter().getItemCount());
            assertEquals("Gold Zipper", ((TextView) list(screen).getChildAt(0).findViewById(R.id.name)).getText());
        }
    }

    @Test
    public void parseMoreAppsRejectsMissingFieldsAndKeepsEmptyLists() {
        // The parser is created with new and never started, so parseMoreApps is expected to work
        // without the activity lifecycle.
        moreZippersActivity parser = new moreZippersActivity();
        // Missing "ticket" alone is enough to give null. So does text that is not JSON. An empty
        // "apps" array gives an empty list rather than null.
        assertNull(parser.parseMoreApps("{\"apps\":[{\"name\":\"a\",\"icon\":\"b\",\"link\":\"c\"}]}"));
        assertNull(parser.parseMoreApps("not json"));
        assertEquals(0, parser.parseMoreApps("{\"apps\":[]}").size());
    }
}
