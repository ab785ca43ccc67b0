/*
 * Reads and writes the app's settings in one private SharedPreferences file named "settings",
 * keeping every value as a string; getInt parses on read, so numbers are written as text such as
 * "1".
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all stored as strings.
 */
public class Prefs {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void put(String key, String value, Context context) {
        // apply writes to disk in the background, but a later read in the same process already
        // sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    /** "" when unset. */
    public static String getString(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    /** 0 when unset or not a number. */
    public static int getInt(String key, Context context) {
        try {
            // An unset key gives "" here, which fails to parse and so also yields 0.
            return Integer.parseInt(getString(key, context));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
