/*
 * This is the moon variant of the widget: it shows the moon launcher icon on the button and tags
 * LockActivity launches with source widget and type moon.
 */
package com.britedex.lockscreen.widget;

import android.content.Intent;
import android.widget.RemoteViews;

import com.britedex.lockscreen.R;

public class LsAppWidgetMoon extends LsAppWidget {
    @Override
    public final void styleButton(RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.btn, R.mipmap.ic_launcher_moon);
    }

    @Override
    public final void putTypeExtras(Intent intent) {
        intent.putExtra("source", "widget");
        intent.putExtra("type", "moon");
    }
}
