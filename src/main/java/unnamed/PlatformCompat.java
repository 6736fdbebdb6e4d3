/*
 * Hides SDK differences behind single calls. Receiver registration passes the export flags only
 * where the three-argument overload exists. The channel-support check guards the channel reads in
 * Prefs.
 */
package unnamed;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Platform calls that differ between Android versions.
 */
public final class PlatformCompat {
    private PlatformCompat() {
    }

    /** The export flags exist from Android 13. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, flags);
        } else {
            // Before Android 13 the two-argument form is used, so flags such as LsApp's
            // RECEIVER_NOT_EXPORTED have no effect there.
            context.registerReceiver(receiver, filter);
        }
    }

    /** Notification channels exist from Android 8. */
    public static boolean checkChannelSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }
}
