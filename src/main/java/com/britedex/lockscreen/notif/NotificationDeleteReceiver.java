/*
 * Forwards a deletion broadcast to NotificationHelper and then shows a toast; the intent's
 * contents are never read.
 */
package com.britedex.lockscreen.notif;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.britedex.lockscreen.R;

import unnamed.NotificationHelper;
import unnamed.UiUtil;

public final class NotificationDeleteReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        NotificationHelper.onNotificationDeleted(context);
        UiUtil.showToast(context, R.string.toast_notification_delete);
    }
}
