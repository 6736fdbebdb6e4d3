/*
 * Holds the single SharedPreferences file "screenlock". It stores lock success and failure
 * counters, newline-joined lists of epoch-millisecond times, a comma-joined version history, the
 * purchase order id and a capped service log. List writers go through appendLimited, which
 * re-reads the whole list, appends and trims to the newest entries; getTimes parses a list back
 * into longs, oldest first. Every write uses apply, so later reads see it at once while the disk
 * write happens in the background.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

/**
 * The "screenlock" preferences: lock counters, time lists (oldest first), the version history, the
 * purchase and the service log.
 */
public final class Prefs {
    /** Each time list keeps its newest entries only. */
    private static final int MAX_TIMES = 20;
    private static final int MAX_LOG_LINES = 50;

    private Prefs() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("screenlock", Context.MODE_PRIVATE);
    }

    public static void recordLockSuccess(Context context) {
        record(context, "lock_success_count", "success_times");
    }

    public static void recordLockFailed(Context context) {
        record(context, "lock_failed_count", "failed_times");
    }

    /** A grant of the accessibility service. */
    public static void recordGranted(Context context) {
        appendLimited(context, "granted_times", Long.toString(System.currentTimeMillis()), MAX_TIMES);
    }

    public static long[] getSuccessTimes(Context context) {
        return getTimes(context, "success_times");
    }

    public static long[] getFailedTimes(Context context) {
        return getTimes(context, "failed_times");
    }

    public static long[] getGrantedTimes(Context context, boolean flag) {
        return getTimes(context, "granted_times");
    }

    /** Adds the running version code, unless it is already the last one. */
    public static void recordVersion(Context context, int versionCode) {
        String versions = getVersions(context);
        String code = Integer.toString(versionCode);
        // Only a repeat of the last entry is skipped. History "3,4" with code 4 stays unchanged,
        // while code 3 makes it "3,4,3", so a downgrade stays visible. The leading comma stops
        // code 4 from matching a history ending in "14".
        if (!versions.equals(code) && !versions.endsWith("," + code)) {
            getPreferences(context).edit().putString("versions", versions.isEmpty() ? code : versions + "," + code).apply();
        }
    }

    public static String getVersions(Context context) {
        return getPreferences(context).getString("versions", "");
    }

    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            // Returns 0 when the package lookup fails, so callers must read 0 as unknown.
            return 0;
        }
    }

    /** The stored order id of the purchase, or null while unpaid. */
    public static String getOrderId(Context context, boolean flag) {
        return getPreferences(context).getString("order_id", null);
    }

    /** False once the user blocks the persistent channel. */
    public static boolean isPersistentNotificationEnabled(Context context) {
        if (!PlatformCompat.checkChannelSupport()) return true;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = manager.getNotificationChannel("channel_id_persistent");
        // A channel that doesn't exist yet counts as enabled. Only importance NONE, which is how a
        // user block shows, makes this false.
        return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    public static int getOpenSettingsCount(Context context) {
        return getPreferences(context).getInt("open_settings_count", 0);
    }

    /** The service's log, its newest lines only. */
    public static void appendLog(Context context, String line) {
        DebugLog.log(line);
        appendLimited(context, "service_log", line, MAX_LOG_LINES);
    }

    private static void record(Context context, String countKey, String timesKey) {
        SharedPreferences prefs = getPreferences(context);
        // The counter and the time list are separate edits, so the count keeps growing past the 20
        // times the list retains.
        prefs.edit().putInt(countKey, prefs.getInt(countKey, 0) + 1).apply();
        appendLimited(context, timesKey, Long.toString(System.currentTimeMillis()), MAX_TIMES);
    }

    private static void appendLimited(Context context, String key, String entry, int max) {
        String old = getPreferences(context).getString(key, "");
        // The entry is appended before splitting so that it counts in the trim. With 20 stored
        // times, a 21st gives 21 entries, and copyOfRange keeps indices 1 to 20, dropping the
        // oldest. A log line containing a newline is stored as several lines and counts as several
        // against the cap.
        String[] entries = (old.isEmpty() ? entry : old + "\n" + entry).split("\n");
        String[] kept = Arrays.copyOfRange(entries, Math.max(0, entries.length - max), entries.length);
        getPreferences(context).edit().putString(key, String.join("\n", kept)).apply();
    }

    private static long[] getTimes(Context context, String key) {
        String value = getPreferences(context).getString(key, "");
        // An absent or empty list returns an empty array; splitting "" would give one empty entry,
        // and Long.parseLong would throw on it.
        if (value.isEmpty()) return new long[0];
        String[] entries = value.split("\n");
        long[] times = new long[entries.length];
        for (int i = 0; i < entries.length; i++) {
            times[i] = Long.parseLong(entries[i]);
        }
        return times;
    }
}
