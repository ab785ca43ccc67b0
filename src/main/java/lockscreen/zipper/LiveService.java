/*
 * A long-running foreground service that watches screen on and off events to drive the lock
 * screen, while showing a notification whose five tappable areas pick wallpapers or open the
 * splash screen. onCreate stores the instance in a static field, registers the screen receiver,
 * builds and posts the notification, then registers the action receiver; onDestroy undoes these
 * and clears the field. Screen-off starts LockScreenService when overlays are allowed, and
 * screen-on recenters its zipper. Taps in the notification come back as package-scoped broadcasts
 * c1 to c5, which handleAction turns into a saved wallpaper index plus a WallpaperSetter call, or
 * an activity launch.
 */
package lockscreen.zipper;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import utils.WallpaperSetter;
import utils.Prefs;

import com.bestzippers.jeans.zip.locker.R;

import java.util.List;

import catalog.ContentCatalog;
import LanteRio.scene.ImageUtils;

public class LiveService extends Service {

    /**
     * Non-null from onCreate (or onBind) until onDestroy, and used by the static start and stop
     * helpers to tell whether the service is alive.
     */
    public static LiveService instance;
    public LiveService() {
    }

    /**
     * Starts the service only while instance is null, so calls made while it runs are just logged;
     * a null context is ignored.
     */
    public static void startLiveService(Context context){
        if(instance == null){
            Log.e("tag2","live service start cause null");
             if(context != null) {

                 Intent i = new Intent(context, LiveService.class);
                 context.startService(i);
             }
        }
        else{
            Log.e("tag2","live service not start cause its not null");
        }
    }
    /**
     * Static and replaced by showNotification before the channel is created, so the initial value
     * is never used for a channel.
     */
    public static String channelId = "4565";

    Notification notification;

    /**
     * Tries both stopSelf on the live instance and stopService by intent, each in its own try so
     * that a failure in the first, or a null context in the second, does not skip the other.
     */
    public static void stopLiveService(Context context){
        try{
            if(instance != null)
                instance.stopSelf();
        }
        catch (Exception e){

        }
        try{
            Intent i = new Intent(context, LiveService.class);
            context.stopService(i);
        }
        catch (Exception e){

        }


        Log.e("tag2","stopsservice called");
    }

    /**
     * Dims the bitmap with 0.4f and the true flag, then applies ImageUtils' filter to the result;
     * each notification thumbnail goes through this.
     */
    public Bitmap processBitmap(Bitmap b){
        return ImageUtils.applyFilter(ImageUtils.dimBitmap(b,0.4f,true),true);
    }
    /**
     * Screen on/off broadcasts reach only receivers registered at runtime, which is why this is
     * done here rather than in the manifest; any registration exception is caught and logged as an
     * earlier registration.
     */
    public void registerScreenReceiver(){
        Log.e("tag2", "LiveService RegiserScreenLock");
        try{
            final IntentFilter theFilter = new IntentFilter();
         theFilter.addAction(Intent.ACTION_SCREEN_ON);
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver,theFilter);
         Log.e("tag2","Screen receiver registred successfuly");}
        catch (Exception e){
            Log.e("tag2","Screen receiver is already registred");
        }
        }
    BroadcastReceiver screenReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            onScreenEvent(intent);
        }
    };

    /**
     * On screen off, every branch ends the same way, whether the keyguard is showing or not: below
     * Android M the lock screen starts unconditionally, and from M on only if overlay drawing is
     * allowed. On screen on, the zipper is only recentered, again only with overlay permission.
     */
    void onScreenEvent(Intent intent) {
        Log.e("LiveService","checkServiceAndStart");


        String action = intent.getAction();

        // The keyguard state is read only in the screen-off branch, and both of its outcomes lead
        // to the same call.
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (action.equals(Intent.ACTION_SCREEN_OFF))
        {
            Log.e("LiveService","ACTION_SCREEN_OFF");
            boolean inKeyguardRestrictedInputMode = km.inKeyguardRestrictedInputMode();
            if(inKeyguardRestrictedInputMode) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasOverlayPermission()) {
                        LockScreenService.startLockScreen(this,false);
                    }
                } else {
                    LockScreenService.startLockScreen(this,false);

                }
            }
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if(hasOverlayPermission()) {
                        LockScreenService.startLockScreen(this,false);
                    }
                }
                else {
                    LockScreenService.startLockScreen(this,false);

                }
            }

        }
        else if (action.equals(Intent.ACTION_SCREEN_ON))
        {
            Log.e("LiveService","ACTION_SCREEN_ON");
            if(hasOverlayPermission()){
                LockScreenService.centerZipperIfEnabled();
            }

        }

    }

    RemoteViews remoteViews;
    /**
     * Expects the wallpaper list to hold at least four names; fewer makes get() throw. Each name
     * is prefixed with "wallpapers/", loaded, filtered and placed into the slots c1 to c4 in list
     * order, so slot c1 shows entry 0, matching the index "0" that a c1 tap saves.
     */
    void loadWallpaperImages(RemoteViews remoteViews){
    List<String> paths = ContentCatalog.getWallpapers(this);
    String path1 = "wallpapers/"+paths.get(0);
    String path2 = "wallpapers/"+paths.get(1);
    String path3 = "wallpapers/"+paths.get(2);
    String path4 = "wallpapers/"+paths.get(3);
    Bitmap bitmap1 = ImageUtils.loadBitmap(path1,this);
        Bitmap bitmap2 = ImageUtils.loadBitmap(path2,this);
        Bitmap bitmap3 = ImageUtils.loadBitmap(path3,this);
        Bitmap bitmap4 = ImageUtils.loadBitmap(path4,this);


        Bitmap filtered1 = processBitmap(bitmap1);
        Bitmap filtered2 = processBitmap(bitmap2);
        Bitmap filtered3 = processBitmap(bitmap3);
        Bitmap filtered4 = processBitmap(bitmap4);
    remoteViews.setImageViewBitmap(R.id.c1, filtered1);
    remoteViews.setImageViewBitmap(R.id.c2, filtered2);
    remoteViews.setImageViewBitmap(R.id.c3, filtered3);
    remoteViews.setImageViewBitmap(R.id.c4, filtered4);

}


    /**
     * Receives the c1 to c5 broadcasts fired by the notification and passes only the action string
     * on.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            handleAction(action);
        }
    };

    /**
     * Actions c1 to c4 store the wallpaper indexes "0" to "3", then apply that wallpaper. c5 opens
     * SplashScreen from this service context, which is why NEW_TASK is set.
     */
    private void handleAction(String action){
        if ("c1".equals(action)) {
            Prefs.put("zipperWallpaper", "0", this);
            WallpaperSetter.applyWallpaper(this);
        }
        else if ("c2".equals(action)) {
            Prefs.put("zipperWallpaper", "1", this);
            WallpaperSetter.applyWallpaper(this);
        }
        else if ("c3".equals(action)) {
            Prefs.put("zipperWallpaper", "2", this);
            WallpaperSetter.applyWallpaper(this);

        }
        else if ("c4".equals(action)) {
            Prefs.put("zipperWallpaper", "3", this);
            WallpaperSetter.applyWallpaper(this);

        }
        else if ("c5".equals(action)) {
            Intent i = new Intent(this, SplashScreen.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
        }

    }
    /**
     * The five actions match the broadcasts built in showNotification. SCREEN_OFF is also listed,
     * but handleAction matches none of its branches for it, so it does nothing here. On Android 13
     * and later the receiver is not exported, and the notification intents are limited to this
     * package by setPackage.
     */
    void registerActionReceiver(){
        final IntentFilter theFilter = new IntentFilter();
        theFilter.addAction("c1");
        theFilter.addAction("c2");
        theFilter.addAction("c3");
        theFilter.addAction("c4");
        theFilter.addAction("c5");
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, theFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, theFilter);
        }
    }
    /**
     * Below Android M this always returns true; on newer versions it reflects the overlay setting,
     * and if checking it throws, the permission is treated as granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasOverlayPermission() {
        try {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    Settings.canDrawOverlays(this);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * The low importance keeps the always-present notification quiet, while the lights and
     * vibration settings are stored on the channel.
     */
    void createNotificationChannel() {
        // Create the NotificationChannel, only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, "default", importance);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // Register the channel with the system
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }
    /**
     * Builds one custom RemoteViews notification for both API paths, attaches a broadcast
     * PendingIntent to each of the five areas, fills in the thumbnails, and only then posts it
     * with startForeground.
     */
    void showNotification() {
        // the cast applies before the multiplication, so this is always "0"
        channelId = ""+(int)Math.random()*1000000;
    createNotificationChannel();
        Log.e("tag1", "service show notification");
        CharSequence text = getString(R.string.app_name);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            remoteViews = new RemoteViews(getPackageName(),
                    R.layout.notification_layou3);

            Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.setAction("Action");
            // setFlags replaces the SINGLE_TOP added two lines above, so the launch uses only
            // NEW_TASK and CLEAR_TASK.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Pending intent to handle launch of Activity in intent above
            PendingIntent intent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);

            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this);
            mNotifyBuilder.setContentTitle(getResources().getString(R.string.app_name));
            mNotifyBuilder.setTicker(text);
            mNotifyBuilder.setContentText("Background recording working");
            mNotifyBuilder.setContent(remoteViews);
            mNotifyBuilder.setSmallIcon(R.drawable.ic_done);

            mNotifyBuilder.setContentIntent(intent);
            mNotifyBuilder.setOngoing(true);
            notification = mNotifyBuilder.build();

            Intent c1intent = new Intent("c1");
            c1intent.setPackage(getPackageName());
            // All five PendingIntents share request code 0 but carry different actions, so the
            // system keeps them as separate intents rather than reusing one.
            PendingIntent pendingIntent1 = PendingIntent.getBroadcast(this, 0, c1intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.c1, pendingIntent1);

            Intent c2intent = new Intent("c2");
            c2intent.setPackage(getPackageName());
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 0, c2intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.c2, pendingIntent2);

            Intent c3intent = new Intent("c3");
            c3intent.setPackage(getPackageName());
            PendingIntent pendingIntent3 = PendingIntent.getBroadcast(this, 0, c3intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.c3, pendingIntent3);

            Intent c4intent = new Intent("c4");
            c4intent.setPackage(getPackageName());
            PendingIntent pendingIntent4 = PendingIntent.getBroadcast(this, 0, c4intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.c4, pendingIntent4);

            Intent c5intent = new Intent("c5");
            c5intent.setPackage(getPackageName());
            PendingIntent pendingIntent5 = PendingIntent.getBroadcast(this, 0, c5intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.c5, pendingIntent5);
        } else {
            Intent intent = new Intent(this,MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
             remoteViews = new RemoteViews(getPackageName(),
                    R.layout.notification_layou3);
            // From Android O on, a builder needs a channel id, and this one must match the channel
            // just created from channelId.
            NotificationCompat.Builder mNotifyBuilder=new NotificationCompat.Builder(this,channelId);
            mNotifyBuilder.setContentTitle(text);
            mNotifyBuilder.setContentText(text);
            mNotifyBuilder.setContent(remoteViews);

            mNotifyBuilder.setSmallIcon(R.drawable.ic_done);
            mNotifyBuilder.setContentIntent(pendingIntent);
             notification = mNotifyBuilder.build();

            Intent c1intent = new Intent("c1");
            c1intent.setPackage(getPackageName());
            PendingIntent pendingIntent1 = PendingIntent.getBroadcast(this, 0, c1intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.c1, pendingIntent1);

            Intent c2intent = new Intent("c2");
            c2intent.setPackage(getPackageName());
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 0, c2intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.c2, pendingIntent2);

            Intent c3intent = new Intent("c3");
            c3intent.setPackage(getPackageName());
            PendingIntent pendingIntent3 = PendingIntent.getBroadcast(this, 0, c3intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.c3, pendingIntent3);

            Intent c4intent = new Intent("c4");
            c4intent.setPackage(getPackageName());
            PendingIntent pendingIntent4 = PendingIntent.getBroadcast(this, 0, c4intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.c4, pendingIntent4);

            Intent c5intent = new Intent("c5");
            c5intent.setPackage(getPackageName());
            PendingIntent pendingIntent5 = PendingIntent.getBroadcast(this, 0, c5intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.c5, pendingIntent5);


        }
        // Runs on both API paths, after the click targets are set, so the thumbnails are in place
        // before the notification is posted.
        loadWallpaperImages(remoteViews);
        // Posting as a foreground notification with id 2 is what keeps the service running in the
        // background.
        startForeground(2, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding also marks the service as alive, but the null return means binders get no
        // interface.
        instance = this;
        Log.e("Service started", "live service started");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("liveService", "onCreate");
        instance = LiveService.this;

        // Order matters: the screen receiver is live before the notification is posted, and
        // showNotification must run first because it sets remoteViews and calls startForeground.
        registerScreenReceiver();
        showNotification();

        registerActionReceiver();
    }

    @Override
    public void onDestroy(){
        // The action receiver is unregistered without a guard, while the screen receiver below is
        // wrapped to ignore the exception thrown when it is not registered.
        unregisterReceiver(actionReceiver);

        stopForeground(true);
        Log.e("liveService", "onDestroy");
        if(screenReceiver != null) {
            try {
                unregisterReceiver(screenReceiver);
            }
            catch (IllegalArgumentException e){

            }
        }
        // Clearing the field lets a later startLiveService start the service again.
        instance = null;

        super.onDestroy();
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("liveService", "ontask remove");
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("liveService", "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, and recreation
        // goes through onCreate again, restoring the receivers and the notification.
        return START_STICKY;
    }
}
