/*
 * Runs the settings screen. It restarts the lock service when "enable" is stored as 1, ties each
 * switch to a pref through bindSwitch and onSwitch, and wires the chooser buttons through
 * openOnClick. Switch changes write "1" or "0" through Prefs, and turning "enable" on or off also
 * starts or stops LiveService. The pattern pad stores a completed pattern as the password, and a
 * banner requested from AdManager is added to the banner container when one arrives.
 */
package lockscreen.zipper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.bestzippers.jeans.zip.locker.R;

import java.util.List;

import utils.Prefs;

/**
 * The settings screen: the lock on/off, the zipper, row and wallpaper choosers, the lock-screen
 * options and the pattern lock.
 */
public class MainActivity extends AppCompatActivity {

    /** On/off options, each stored as 1/0 under the pref named like its switch. */
    static final String[] OPTIONS = {"showDate", "vibration", "timeFormat", "scrollToCenter"};
    /**
     * Paired with OPTIONS by index, so the two arrays must keep the same length and order; entry i
     * of one is bound to entry i of the other.
     */
    static final int[] OPTION_IDS = {R.id.showDate, R.id.vibration, R.id.timeFormat, R.id.scrollToCenter};

    PatternLockView patternLockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs on every creation of this screen while the lock is on; an unset pref reads as 0, so
        // a first launch starts nothing.
        if (Prefs.getInt("enable", this) == 1) {
            LiveService.startLiveService(this);
        }
        bindSwitch(R.id.enable, "enable");
        for (int i = 0; i < OPTIONS.length; i++) {
            bindSwitch(OPTION_IDS[i], OPTIONS[i]);
        }
        // The last argument is written to ItemChooserActivity.useDefaultList at tap time, just
        // before the screen starts.
        openOnClick(R.id.chooseZipper, ItemChooserActivity.class, "zipper", true);
        openOnClick(R.id.chooseRow, ItemChooserActivity.class, "row", false);
        openOnClick(R.id.chooseWallpaper, WallpaperActivity.class, "zipperWallpaper", true);
        // A null pref is still put as the "pref" extra, so the started screen reads it back as
        // null.
        openOnClick(R.id.moreZippers, moreZippersActivity.class, null, true);

        patternLockView = findViewById(R.id.pattern_lock_view);
        // Bound after patternLockView is assigned, because onSwitch uses that field whenever this
        // switch changes.
        bindSwitch(R.id.passwordEnabled, "passwordEnabled");
        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The password is stored first; passwordEnabled is then set to "1" here, because
                // turning the switch on through onSwitch only shows the pad and stores nothing.
                Prefs.put("password", PatternLockUtils.patternToString(patternLockView, pattern), MainActivity.this);
                Prefs.put("passwordEnabled", "1", MainActivity.this);
                patternLockView.setVisibility(View.GONE);
            }

            @Override
            public void onCleared() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {
            }
        });

        AdManager.requestBanner(new AdCallback() {
            @Override
            public void onResult(Object ad) {
                // A view that already has a parent is skipped, since addView throws for a child
                // that belongs to another parent; this covers the same banner view being answered
                // to a later request.
                if (ad != null && ((View) ad).getParent() == null) {
                    ((ViewGroup) findViewById(R.id.banner)).addView((View) ad);
                }
            }
        });
    }

    /** Shows the pref as on when it is 1 and stores 1/0 when the switch changes. */
    void bindSwitch(int id, final String pref) {
        CompoundButton button = findViewById(id);
        // The stored state is shown before the listener is attached, so this setChecked writes
        // nothing back.
        button.setChecked(Prefs.getInt(pref, this) == 1);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean on) {
                onSwitch(pref, on);
            }
        });
    }

    void onSwitch(String pref, boolean on) {
        // Turning the lock on leaves the stored passwordEnabled as it was until a pattern is
        // completed; turning it off stores "0" and hides the pad.
        if (pref.equals("passwordEnabled") && on) {
            // stored once a pattern is drawn
            patternLockView.setVisibility(View.VISIBLE);
            return;
        }
        Prefs.put(pref, on ? "1" : "0", this);
        if (pref.equals("passwordEnabled")) {
            patternLockView.setVisibility(View.GONE);
        } else if (pref.equals("enable") && on) {
            LiveService.startLiveService(this);
        } else if (pref.equals("enable")) {
            LiveService.stopLiveService(this);
        }
    }

    void openOnClick(int id, final Class<?> screen, final String pref, final boolean useDefaultList) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A static field rather than an intent extra, set on every button of this kind,
                // including those that open other screens.
                ItemChooserActivity.useDefaultList = useDefaultList;
                startActivity(new Intent(MainActivity.this, screen).putExtra("pref", pref));
            }
        });
    }
}
