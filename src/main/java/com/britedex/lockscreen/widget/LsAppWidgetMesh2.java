/*
 * This is the second mesh variant: it shows the mesh_2 launcher icon on the button and tags
 * LockActivity launches with source widget and type mesh_2.
 */
package com.britedex.lockscreen.widget;

import android.content.Intent;
import android.widget.RemoteViews;

import com.britedex.lockscreen.R;

public class LsAppWidgetMesh2 extends LsAppWidget {
    @Override
    public final void styleButton(RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.btn, R.mipmap.ic_launcher_mesh_2);
    }

    @Override
    public final void putTypeExtras(Intent intent) {
        intent.putExtra("source", "widget");
        intent.putExtra("type", "mesh_2");
    }
}
