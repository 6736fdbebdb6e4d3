/*
 * This is the black variant of the widget: it shows the black launcher icon on the button and tags
 * LockActivity launches with source widget and type black.
 */
package com.britedex.lockscreen.widget;

import android.content.Intent;
import android.widget.RemoteViews;

import com.britedex.lockscreen.R;

public class LsAppWidgetBlack extends LsAppWidget {
    @Override
    public final void styleButton(RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.btn, R.mipmap.ic_launcher_black);
    }

    @Override
    public final void putTypeExtras(Intent intent) {
        intent.putExtra("source", "widget");
        intent.putExtra("type", "black");
    }
}
