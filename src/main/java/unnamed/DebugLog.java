/*
 * Joins any values with single spaces, printing nulls as "null", and writes them at debug level
 * under the tag "lockscreen"; Prefs.appendLog sends every service line here.
 */
package unnamed;

import android.util.Log;

/**
 * Debug logging of any values, joined by spaces.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(arg);
        }
        Log.d("lockscreen", sb.toString());
    }
}
