/*
 * Shows a full-screen zipper lock screen as a window overlay from a foreground service, and
 * removes it once the user unlocks. The static starter either launches the service or, if one is
 * already running, resets its zipper and pattern grid. onCreate posts the notification, reads
 * preferences, inflates and adds the overlay, and wires the zipper before starting the background
 * pulse. Releasing the zipper past the open threshold either dismisses at once or reveals a
 * pattern grid whose string must match the stored password. dismiss stops the clock, fades the
 * overlay, removes it from the window manager and stops the service, whose onDestroy clears the
 * shared static instance.
 */
package lockscreen.zipper;

import LanteRio.zipperView;
import LanteRio.callback.ZipperListener;

import android.animation.Animator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import android.widget.TextView;

import catalog.ContentCatalog;
import utils.Callback;
import utils.Prefs;
import utils.ScreenMetrics;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.bestzippers.jeans.zip.locker.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LockScreenService extends Service {
    /**
     * The running service, or null; it is set in onCreate, onStart and onStartCommand and cleared
     * in onDestroy, and startLockScreen and centerZipperIfEnabled read it to reach the live
     * overlay.
     */
    public static LockScreenService instance = null;



    public static String channelId = "10552";

    Notification notification;

    /**
     * Each flag below is filled by loadSettings from an int preference, where 1 means on and any
     * other value means off.
     */
    boolean passwordEnabled = false;
    boolean use24HourFormat = false;
    boolean showDate = true;
    boolean vibrationEnabled = false;
    boolean scrollToCenter;

    String password;


    View lockView;
    View bgHolderView;

    zipperView zipperView;
    PatternLockView patternLockView;

    TextView timeView, dateView;

    /**
     * Both handlers are created at field initialisation, so they post to the looper of the thread
     * that builds the service; clockHandler is set to null by dismiss, so it must not be used
     * after that.
     */
    Handler uiHandler = new Handler();
    Handler clockHandler = new Handler();

    /**
     * A live call blocks the lock screen entirely; otherwise a missing instance means the service
     * is started, and an existing one is only reset so the zipper starts closed again without a
     * second overlay.
     */
    public static void startLockScreen(Context context, boolean autostart) {
        if (LockScreenService.isInCall(context)) {
            Log.e("lockscreenService", "start canceled cause call is going");
            return;
        }
        if (instance == null) {
            Log.e("lockscreenService", "start cause it's null");
            Intent i = new Intent(context, LockScreenService.class);
            context.startService(i);
        } else {
            Log.e("lockscreenService", "not started cause it's already working");
            instance.resetState();
        }
    }

    /**
     * Only MODE_IN_CALL counts as a call; any other audio mode, such as MODE_IN_COMMUNICATION,
     * returns false.
     */
    public static boolean isInCall(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am.getMode() == AudioManager.MODE_IN_CALL) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * The grid is hidden by alpha and shrunk to 90%, the same start state that fadePatternIn sets
     * before growing it back.
     */
    private void fadePatternOut(int duration) {
        patternLockView.animate().alpha(0.f).scaleX(.9f).scaleY(.9f).setDuration(duration).start();
    }

    /**
     * The start values are set before animating, so the grid always grows from hidden even if an
     * earlier fade-out had not finished.
     */
    private void fadePatternIn(int duration) {
        patternLockView.setAlpha(0.f);
        patternLockView.setScaleX(.9f);
        patternLockView.setScaleY(.9f);
        patternLockView.animate().alpha(1.f).scaleX(1.0f).scaleY(1f).setDuration(duration).start();
    }

    /**
     * Does nothing when no service is running or when the scrollToCenter preference was off at
     * load time.
     */
    public static void centerZipperIfEnabled() {
        if (instance != null) {
            if (instance.scrollToCenter) {
                instance.centerZipper();
            }

        }
    }

    /**
     * Endless pulse: after a 2 s delay the background grows to 110% over 5 s, then after another 2
     * s delay shrinks back over 5 s, and the inner end callback calls this method again, so one
     * cycle takes 14 s.
     */
    void animateBackground() {
        bgHolderView.clearAnimation();
        bgHolderView.animate().setDuration(5000).setStartDelay(2000).scaleX(1.1f).scaleY(1.1f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bgHolderView.animate().setDuration(5000).setStartDelay(2000).scaleX(1f).scaleY(1f).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateBackground();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Each call posts to a new Handler; if two delayed dismisses fire, the dismissing guard makes
     * the second one return at once.
     */
    void dismissAfter(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delay);
    }

    /**
     * Reschedules itself one second after each update; it stops once dismiss removes all callbacks
     * from clockHandler.
     */
    Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            updateClock();
            clockHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Set once by dismiss and never cleared, because the service stops after the fade-out.
     */
    boolean dismissing = false;

    /**
     * The guard makes this run only once per service. The clock is cancelled before the 400 ms
     * fade, which grows the overlay to 120% while it turns transparent. Only when the fade ends is
     * the view removed and the service stopped, which triggers onDestroy.
     */
    private void dismiss() {
        if (dismissing) {
            return;
        }
        if (vibrationEnabled) {
            vibrate();
        }
        dismissing = true;
        if (clockHandler != null) {
            clockHandler.removeCallbacksAndMessages(null);
        }
        clockHandler = null;
        clockTicker = null;
        lockView.animate().alpha(0).scaleX(1.2f).scaleY(1.2f).setDuration(400).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                WindowManager manager = ((WindowManager) getSystemService(WINDOW_SERVICE));
                manager.removeViewImmediate(lockView);
                LockScreenService.this.stopSelf();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    /**
     * Called on an already running service; the 10 values give a near-instant return to the closed
     * zipper with the pattern grid hidden.
     */
    public void resetState() {
        if (zipperView != null) {
            zipperView.reset(10);
        }
        fadePatternOut(10);
    }

    @Override
    public void onCreate() {
        // instance is set before any setup, so a startLockScreen call arriving meanwhile resets
        // this service instead of starting another.
        instance = this;
        super.onCreate();
        Log.e("tag2", "LockScreenService onCreate");
        // The order matters: loadSettings must run before addLockView, which reads showDate, and
        // addLockView must create lockView and bgHolderView before setupZipper and
        // animateBackground look them up.
        startForegroundNotification();
        loadSettings();
        addLockView();
        setupZipper();
        animateBackground();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        Log.e("tag2", "LockScreenService onstartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Channels exist only from API 26 (O); on older versions nothing is created and the
     * notification is built without a channel.
     */
    void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId, "lockscreen", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing instance lets the next startLockScreen create a new service instead of resetting a dead
        // one.
        instance = null;
        // Passing true also removes the ongoing notification posted by
        // startForegroundNotification.
        stopForeground(true);
        super.onDestroy();
        Log.e("tag2", "LockScreenService onDestroy");
    }

    void loadSettings() {
        use24HourFormat = Prefs.getInt("timeFormat", this) == 1;
        // The password is kept as the string form of a pattern and is compared with the string
        // PatternLockUtils builds from the entered dots.
        this.password = Prefs.getString("password", this);
        passwordEnabled = Prefs.getInt("passwordEnabled", this) == 1;
        showDate = Prefs.getInt("showDate", this) == 1;
        vibrationEnabled = Prefs.getInt("vibration", this) == 1;
        Prefs.getInt("enableLock", this);
        scrollToCenter = Prefs.getInt("scrollToCenter", this) == 1;
    }

    /**
     * The first log shows the zipper size right after lookup; the posted runnable runs later on
     * the main thread, after setup has finished, and logs the size again before loading images.
     */
    void setupZipper() {
        zipperView = lockView.findViewById(R.id.zipper);
        Log.e("tag3", "size " + zipperView.getWidth() + "/" + zipperView.getHeight());

        zipperView.post(new Runnable() {
            @Override
            public void run() {
                Log.e("tag3", "size2 " + zipperView.getWidth() + "/" + zipperView.getHeight());

                // Each stored int is an index into the list that ContentCatalog returns, so an
                // index outside the list makes get throw; only the wallpaper name gets the
                // "wallpapers/" folder prefix.
                String zipperFile = ContentCatalog.getZippers(LockScreenService.this).get(Prefs.getInt("zipper", LockScreenService.this));
                String rowFile = ContentCatalog.getRows(LockScreenService.this, false).get(Prefs.getInt("row", LockScreenService.this));
                String wallpaperFile = "wallpapers/" + ContentCatalog.getWallpapers(LockScreenService.this).get(Prefs.getInt("zipperWallpaper", LockScreenService.this));

                zipperView.loadImages(wallpaperFile, rowFile, zipperFile);
            }
        });
        // The overlay was added hidden; it appears only once the zipper reports it is ready, so a
        // half-loaded zipper is never shown.
        zipperView.readyCallback = new Callback() {
            @Override
            public void onResult(Object arg) {
                lockView.setVisibility(View.VISIBLE);
            }
        };
        zipperView.setOnScrollListener(new ZipperListener() {
            @Override
            public void onPressed() {
                Log.e("tag1", "scroll start");
            }

            @Override
            public void onMoved(float offset) {
                Log.e("tag1", "on scrolling " + offset);
            }

            @Override
            public void onReleased(float offset) {
                Log.e("tag1", "on scroll finish " + offset);

                // The release offset picks one of three outcomes: above 0.62 the zipper opens,
                // above 0.26 it settles at the center, and at 0.26 or below it closes. For
                // example, 0.5 moves it to the center and 0.7 opens it.
                if (offset > .62) {
                    zipperView.open();
                    // Without a password the overlay goes away 500 ms after the open starts; with
                    // one, the pattern grid fades in over 300 ms and unlocking waits for a match.
                    if (!passwordEnabled) {
                        dismissAfter(500);
                    } else {
                        fadePatternIn(300);
                    }
                } else if (offset > .26) {
                    zipperView.moveToCenter();
                } else {
                    zipperView.close();
                }

            }
        });
    }

    public void centerZipper() {
        if (zipperView != null) {
            zipperView.moveToCenter();
        }
    }

    /**
     * The overlay covers the whole screen with gravity TOP and portrait orientation, and its flags
     * let it show above the keyguard in full-screen layout. API 26 and above require
     * TYPE_APPLICATION_OVERLAY, while older versions use TYPE_SYSTEM_ERROR.
     */
    void addLockView() {
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.gravity = Gravity.TOP;
        LayoutInflater layoutInflater;

        try {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            return;
        }
        lockView = layoutInflater.inflate(R.layout.lockscreen_layout, null);
        // Kept GONE until the zipper's readyCallback makes it visible.
        lockView.setVisibility(View.GONE);
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        manager.addView(lockView, params);

        ScreenMetrics.init(this);
        lockView.findViewById(R.id.layer1);

        patternLockView = lockView.findViewById(R.id.pattern_lock_view);
        // Cancel puts the zipper back and hides the grid over the same 300 ms, returning to the
        // locked state without dismissing.
        lockView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zipperView.reset(300);
                fadePatternOut(300);
            }
        });
        // Hides the grid at startup, so it is seen only after the zipper is opened with a password
        // set.
        fadePatternOut(10);
        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                String p = PatternLockUtils.patternToString(patternLockView, pattern);
                Log.e("tag2", "password entred");
                // A match hides the grid and dismisses after 200 ms; a mismatch closes the zipper
                // and hides the grid, so the user must unzip again before another try.
                if (p == password || p.equals(password)) {
                    fadePatternOut(200);
                    dismissAfter(200);
                } else {
                    zipperView.close();
                    fadePatternOut(300);
                }
            }

            @Override
            public void onCleared() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> pattern) {
            }
        });

        bgHolderView = lockView.findViewById(R.id.bgHolder);
        ImageView bgView = lockView.findViewById(R.id.bg);

        timeView = lockView.findViewById(R.id.time);
        dateView = lockView.findViewById(R.id.date);
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "thin1.otf");
        timeView.setTypeface(typeface);
        dateView.setTypeface(typeface);
        // INVISIBLE keeps the date's space in the layout, so the time does not move when the date
        // is turned off.
        if (!showDate) {
            dateView.setVisibility(View.INVISIBLE);
        }
        // Called after the font is set on both text views, since the first tick writes to them at
        // once.
        startClock();

        lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Whenever the system bars change visibility, full-screen, hidden-navigation sticky
        // immersive mode is applied again 100 ms later, so bars the user pulls in are hidden once
        // more.
        lockView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }, 100);
            }
        });
    }

    void startForegroundNotification() {
        channelId = ((int) Math.random() * 10000) + "";
        createNotificationChannel();
        Log.e("tag1", "service show notification");

        String title = getString(R.string.app_name);
        // Below API 26 the builder takes no channel, and the notification uses a custom
        // RemoteViews layout and is marked ongoing. From API 26 it is built on channelId. In both
        // branches a tap opens MainActivity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_layou2);

            Context context = getApplicationContext();
            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.setAction("Action");
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

            mBuilder.setContentTitle(getResources().getString(R.string.app_name));

            mBuilder.setTicker(title);
            mBuilder.setContentText("Background recording working");
            mBuilder.setContent(contentView);
            mBuilder.setSmallIcon(R.drawable.ic_done);

            mBuilder.setContentIntent(contentIntent);
            mBuilder.setOngoing(true);
            notification = mBuilder.build();
        } else {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_layou2);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setContentTitle(title);
            builder.setContentText(title);
            builder.setContent(contentView);
            builder.setSmallIcon(R.drawable.ic_done);

            builder.setContentIntent(contentIntent);
            notification = builder.build();
        }
        // The service runs in the foreground under notification id 1.
        startForeground(1, notification);
    }

    void startClock() {
        // The first update runs at once, so the text is filled before the first one-second tick.
        updateClock();
        clockHandler.postDelayed(clockTicker, 1000);
    }

    /**
     * "hh:mm" gives a 12-hour clock with no AM/PM marker, for example "03:07"; "HH:mm" gives
     * "15:07". The date pattern prints the full weekday, a comma with no space, the full month and
     * a two-digit day.
     */
    void updateClock() {
        // One Date feeds both formats, so time and date always come from the same instant; both
        // formatters use the default locale.
        Date now = Calendar.getInstance().getTime();
        String hourPattern = "hh:mm";
        if (use24HourFormat) {
            hourPattern = "HH:mm";
        }
        SimpleDateFormat hourFormat = new SimpleDateFormat(hourPattern);
        String currentTime = hourFormat.format(now);

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE,MMMM dd");
        String currentDate = dateFormat.format(now);
        timeView.setText(currentTime);
        dateView.setText(currentDate);
    }

    /**
     * Both branches give a single 200 ms pulse; VibrationEffect exists only from API 26, so older
     * versions use the plain duration call.
     */
    void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(200);
        }
    }

}
