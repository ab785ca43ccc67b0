/*
 * Broadcast receiver that, when the "enable" setting is 1, stores a callback in ForgroudActivity's
 * static listener field and then opens that activity in a new task. The callback casts whatever it
 * receives to Context and starts LiveService with it.
 */
package lockscreen.zipper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import utils.Callback;
import utils.Prefs;

public class autostart extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent receivedIntent) {
        Log.e("tag10", "autoStart");
        if (Prefs.getInt("enable", context) == 1) {
            try {

                ForgroudActivity.listener = new Callback() {
                    @Override
                    public void call(Object object) {
                        LiveService.startLiveService((Context) object);
                    }
                };

                Intent intent = new Intent(context, ForgroudActivity.class);
                // A receiver's context has no activity task, so NEW_TASK is required to start an
                // activity from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {
                // A failed launch is only logged, and the receiver returns normally.
                Log.e("ta3", "exception starting liveService");
            }
        }
    }
}
