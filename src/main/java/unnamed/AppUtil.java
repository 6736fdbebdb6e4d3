/*
 * Stateless helpers shared across the app: SDK checks for the lock action, and the
 * persistent-notification state read through Prefs. Formatters turn durations, timestamps and
 * bundles into log and crash-key text. Two hooks run after a successful lock: one logs a tracking
 * event and one sends custom crash keys.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.britedex.lockscreen.LsApp;
import com.britedex.lockscreen.tracking.CustomKeyUtil;
import com.britedex.lockscreen.tracking.TrackingUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide helpers: platform support, formatting for logs and crash keys, and the steps that follow
 * a lock.
 */
public final class AppUtil {
    /** Crash-reporter keys hold at most this many characters. */
    private static final int MAX_KEY_LENGTH = 1024;

    private AppUtil() {
    }

    /** The global lock action exists from Android 9. */
    public static boolean isLockSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isPersistentNotificationHidden() {
        return !Prefs.isPersistentNotificationEnabled(LsApp.appContext);
    }

    /** Two units at most, e.g. "3d 4h", "5m 6s", "7s". */
    public static String formatDuration(long ms) {
        // Integer division truncates, and only two units are kept. For example, 90061000 ms gives
        // s = 90061, which prints "1d 1h" and drops the leftover minute and second; a negative
        // input falls through to "-5s" and the like.
        long s = ms / 1000;
        if (s >= 86400) return s / 86400 + "d " + s % 86400 / 3600 + "h";
        if (s >= 3600) return s / 3600 + "h " + s % 3600 / 60 + "m";
        if (s >= 60) return s / 60 + "m " + s % 60 + "s";
        return s + "s";
    }

    public static String formatTime(long ms) {
        // A new formatter on each call avoids sharing SimpleDateFormat's mutable state between
        // threads. Locale.US keeps the digits ASCII, and the time zone is the device default.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    /**
     * An empty array gives an empty string.
     */
    public static String joinTimes(long[] times) {
        StringBuilder sb = new StringBuilder();
        for (long time : times) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(formatTime(time));
        }
        return sb.toString();
    }

    /** Keeps the end, where the newest entries are. */
    public static String shorten(String value) {
        // A 1500-character value keeps its last 1024 characters and drops the first 476.
        return value.length() <= MAX_KEY_LENGTH ? value : value.substring(value.length() - MAX_KEY_LENGTH);
    }

    public static String bundleToString(Bundle bundle) {
        if (bundle == null) return "null";
        StringBuilder sb = new StringBuilder("{");
        // Keys come out in the bundle's own iteration order, not sorted.
        for (String key : bundle.keySet()) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }

    public static void onScreenLocked(Context context) {
        TrackingUtil.logDeviceEvent(null, "lock_pie_success");
    }

    public static void afterScreenLocked(Context context) {
        CustomKeyUtil.sendActiveProperties();
    }
}
