/*
 * This is the translucent variant: it sets the translucent drawable on the button and tags
 * launches with source widget_ads_free and type trans, and its hooks stay overridable for
 * subclasses.
 */
package com.britedex.lockscreen.widget;

import android.content.Intent;
import android.widget.RemoteViews;

import com.britedex.lockscreen.R;

public class LsAppWidgetTranslucent extends LsAppWidget {
    @Override
    public void styleButton(RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.btn, R.drawable.ic_widget_translucent);
    }

    @Override
    public void putTypeExtras(Intent intent) {
        intent.putExtra("source", "widget_ads_free");
        intent.putExtra("type", "trans");
    }
}
