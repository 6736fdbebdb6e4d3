/*
 * Robolectric tests of the persistent notification. LsApp starts LsPersistentService at launch,
 * and the helper takes that start from the queue and creates the service from its intent. The
 * tests check the foreground notification and its silent channel. They also check that a channel
 * the user already blocked keeps the service out of the foreground, and that a dismissal clears
 * the stored flag and shows a toast.
 */
package com.britedex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;

import com.britedex.lockscreen.notif.NotificationDeleteReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

public class NotificationTest extends AppTestBase {
    private ShadowService startPersistentService() {
        // The intent comes from LsApp.onCreate, which Robolectric runs before each test; the class
        // check catches any other service started first.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LsPersistentService.class.getName(), started.getComponent().getClassName());
        return shadowOf(Robolectric.buildService(LsPersistentService.class, started).create().get());
    }

    @Test
    public void persistentServiceGoesForegroundWithASilentOngoingNotification() {
        ShadowService service = startPersistentService();

        assertEquals(27, service.getLastForegroundNotificationId());
        Notification notification = service.getLastForegroundNotification();
        assertEquals(app.getString(R.string.notif_persistent_title), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notif_persistent_content), notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Ongoing means the user can't swipe the notification away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());

        // The channel is looked up by the id the notification carries, tying the two together.
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId());
        assertEquals("channel_id_persistent", channel.getId());
        assertEquals(NotificationManager.IMPORTANCE_MIN, channel.getImportance());
        // No badge, lights, vibration or sound, matching what the ChannelCompat and PlatformCompat
        // helpers switch off.
        assertFalse(channel.canShowBadge() || channel.shouldShowLights() || channel.shouldVibrate());
        assertNull(channel.getSound());

        // Tapping the notification opens the system settings page for that channel, where the user
        // can block it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, tap.getAction());
        assertEquals("channel_id_persistent", tap.getStringExtra(Settings.EXTRA_CHANNEL_ID));
    }

    @Test
    public void blockedChannelKeepsTheServiceOutOfTheForeground() {
        // Creating the channel first at IMPORTANCE_NONE imitates a user block. Re-creating an
        // existing channel doesn't raise its importance, so Prefs.isPersistentNotificationEnabled
        // reads it as disabled.
        app.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("channel_id_persistent", "blocked", NotificationManager.IMPORTANCE_NONE));

        assertNull(startPersistentService().getLastForegroundNotification());
    }

    @Test
    public void dismissalIsRecordedWithAToast() {
        prefs().edit().putBoolean("notif", true).apply();
        new NotificationDeleteReceiver().onReceive(app, new Intent());

        assertFalse(prefs().getBoolean("notif", true));
        assertEquals(app.getString(R.string.toast_notification_delete), ShadowToast.getTextOfLatestToast());
    }
}
