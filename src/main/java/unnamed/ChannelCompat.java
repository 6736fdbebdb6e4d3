/*
 * Creates the persistent channel under the fixed id "channel_id_persistent", which
 * Prefs.isPersistentNotificationEnabled looks up, at minimum importance. The disable helpers strip
 * badge, lights and sound, and they only take effect if called before the channel is registered
 * with NotificationManager.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Builds the silent persistent notification channel.
 */
public final class ChannelCompat {
    private ChannelCompat() {
    }

    public static NotificationChannel create(String name) {
        return new NotificationChannel("channel_id_persistent", name, NotificationManager.IMPORTANCE_MIN);
    }

    public static void disableBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static void disableLights(NotificationChannel channel) {
        channel.enableLights(false);
    }

    public static void disableSound(NotificationChannel channel) {
        channel.setSound(null, null);
    }
}
