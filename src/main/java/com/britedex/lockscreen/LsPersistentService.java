/*
 * A started service that does nothing beyond the base onCreate unless locking is supported and the
 * persistent notification is not hidden. In that case it registers a silent notification channel
 * and moves to the foreground with an ongoing notification; tapping the notification opens that
 * channel's system settings page. Binding is not supported, and onBind returns null.
 */
package com.britedex.lockscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import unnamed.AppUtil;
import unnamed.ChannelCompat;
import unnamed.ExpandedTextStyle;
import unnamed.NotificationBuilder;
import unnamed.PlatformCompat;

public class LsPersistentService extends Service {
    @Override
    public final void onCreate() {
        super.onCreate();

        if (AppUtil.isLockSupported() && !AppUtil.isPersistentNotificationHidden()) {
            // Create the notification channel

            PlatformCompat.checkChannelSupport();
            // Badge, lights, vibration and sound are turned off before the channel is registered,
            // because the system fixes most of a channel's settings once it exists.
            NotificationChannel channel = ChannelCompat.create(getString(R.string.notif_persistent_channel_name));
            channel.setDescription(getString(R.string.notif_persistent_channel_desc));
            ChannelCompat.disableBadge(channel);
            ChannelCompat.disableLights(channel);
            PlatformCompat.disableVibration(channel);
            ChannelCompat.disableSound(channel);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

            NotificationBuilder notif = new NotificationBuilder(this, "channel_id_persistent");
            notif.notification.icon = R.drawable.ic_notification;

            notif.contentTitle = NotificationBuilder.limitText(getResources().getString(R.string.notif_persistent_title));
            notif.contentText = NotificationBuilder.limitText(getResources().getString(R.string.notif_persistent_content));

            // Minimum priority and secret visibility keep the notification low in the shade and
            // off the lock screen.
            notif.priority = Notification.PRIORITY_MIN;
            notif.visibility = Notification.VISIBILITY_SECRET;
            notif.color = getResources().getColor(R.color.primary);

            ExpandedTextStyle style = new ExpandedTextStyle();
            // The expanded style repeats the content text, so the whole message shows when the
            // notification is expanded.
            style.bigText = NotificationBuilder.limitText(getString(R.string.notif_persistent_content));
            notif.setStyle(style);

            Intent settingsIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            settingsIntent.putExtra(Settings.EXTRA_CHANNEL_ID, "channel_id_persistent");

            // The request code is the current time cut to an int; FLAG_IMMUTABLE is required for
            // pending intents from API 31.
            PendingIntent settingsPI = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), settingsIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // The ongoing flag stops the user from swiping the notification away.
            notif.addFlag(Notification.FLAG_ONGOING_EVENT);
            notif.contentIntent = settingsPI;

            startForeground(27, notif.build());
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
