/*
 * This is the mesh variant of the widget: it shows the mesh launcher icon on the button and tags
 * LockActivity launches with source widget and type mesh.
 */
package com.britedex.lockscreen.widget;

import android.content.Intent;
import android.widget.RemoteViews;

import com.britedex.lockscreen.R;

public class LsAppWidgetMesh extends LsAppWidget {
    @Override
    public final void styleButton(RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.btn, R.mipmap.ic_launcher_mesh);
    }

    @Override
    public final void putTypeExtras(Intent intent) {
        intent.putExtra("source", "widget");
        intent.putExtra("type", "mesh");
    }
}
