/*
 * Gives LsAppWidget the round layout and marks each intent passed to putTypeExtras with source
 * "widget" and type "round" extras.
 */
package com.britedex.lockscreen.widget;

import android.content.Intent;

import com.britedex.lockscreen.R;

public class LsAppWidgetRound extends LsAppWidget
{
    @Override
    public int getLayoutId() {
        return R.layout.app_widget_round;
    }

    @Override
    public void putTypeExtras(Intent intent) {
        intent.putExtra("source", "widget");
        intent.putExtra("type", "round");
    }
}
