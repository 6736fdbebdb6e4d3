/*
 * This subclass of the translucent variant leaves its button showing the stroked translucent
 * drawable. It replaces both parent hooks, so its launches carry source widget and type
 * trans_stroke rather than widget_ads_free.
 */
package com.britedex.lockscreen.widget;

import android.content.Intent;
import android.widget.RemoteViews;

import com.britedex.lockscreen.R;

public class LsAppWidgetTranslucentStroke extends LsAppWidgetTranslucent {
    @Override
    public final void styleButton(RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.btn, R.drawable.ic_widget_translucent);
        remoteViews.setImageViewResource(R.id.btn, R.drawable.ic_widget_translucent_stroke);
    }

    @Override
    public final void putTypeExtras(Intent intent) {
        intent.putExtra("source", "widget");
        intent.putExtra("type", "trans_stroke");
    }
}
