/*
 * Checks Prefs' defaults: an unset key reads as "" and 0, a value that is not a number, such as
 * "x1", reads as 0, and "12" reads as 12.
 */
package utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    @Test
    public void unsetAndNonNumbersReadAsEmptyAndZero() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", Prefs.getString("row", context));
        assertEquals(0, Prefs.getInt("row", context));
        Prefs.put("row", "x1", context);
        assertEquals(0, Prefs.getInt("row", context));
        Prefs.put("row", "12", context);
        assertEquals(12, Prefs.getInt("row", context));
    }
}
