/*
 * This variant swaps in the legacy layout and keeps that layout's own button image, since
 * styleButton is not overridden; launches carry type legacy.
 */
package com.britedex.lockscreen.widget;

import android.content.Intent;

import com.britedex.lockscreen.R;

public class LsAppWidgetLegacy extends LsAppWidget {
    @Override
    public final int getLayoutId() {
        return R.layout.app_widget_legacy;
    }

    @Override
    public final void putTypeExtras(Intent intent) {
        intent.putExtra("source", "widget");
        intent.putExtra("type", "legacy");
    }
}
