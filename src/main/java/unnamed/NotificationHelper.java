/*
 * Clears the "notif" flag in the screenlock preferences on dismissal; NotificationDeleteReceiver
 * drives it in the tests.
 */
package unnamed;

import android.content.Context;

/**
 * Records that the user dismissed a notification.
 */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    public static void onNotificationDeleted(Context context) {
        Prefs.getPreferences(context).edit().putBoolean("notif", false).apply();
    }
}
