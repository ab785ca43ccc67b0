/*
 * Shows a two-button alert dialog that can't be cancelled and routes each button's click to its
 * Callback's call method, passing the dialog.
 */
package utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogHelper {

    /**
     * A dialog whose positive button calls positive and whose negative button calls negative.
     */
    public static void show(Activity activity, String title, String message, String negativeText, String positiveText,
                            final Callback positive, final Callback negative) {
        // With setCancelable(false), back presses and outside taps don't dismiss the dialog, so it
        // ends only through one of the two buttons; both Callbacks must be non-null because call
        // is invoked on each directly.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positive.call(dialog);
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        negative.call(dialog);
                    }
                })
                .show();
    }
}
