/*
 * Runs a callback on creation, then hides its task whenever it resumes and opens MainActivity on
 * every resume after the first.
 */
package lockscreen.zipper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.bestzippers.jeans.zip.locker.R;

import utils.Callback;

public class ForgroudActivity extends AppCompatActivity {
    boolean hasResumed = false;
    /**
     * When set, this static hook receives each new instance before its layout is inflated.
     */
    public static Callback listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(listener != null)
            listener.call(this);

        setContentView(R.layout.forground);
        Log.e("liveService", "forground activity worked");
    }

    @Override
    protected void onDestroy() {
        Log.e("liveService", "forground activity destroyed");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("liveService", "ForgroudActivityonResume");
        // Every resume pushes the whole task to the background, so this screen never stays
        // visible.
        moveTaskToBack(true);
        // The first resume only sets the flag, because that is the launch itself; any later resume
        // means the user came back here, so MainActivity is started instead.
        if (hasResumed)
            startActivity(new Intent(ForgroudActivity.this, MainActivity.class));
        else
            hasResumed = true;
    }
}
