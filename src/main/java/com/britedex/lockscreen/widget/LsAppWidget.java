/*
 * Draws a home-screen widget whose single button opens LockActivity, and gathers widget ids across
 * several provider classes. The final onUpdate drives each redraw and asks the hooks getLayoutId,
 * styleButton and putTypeExtras for the layout, the button image and the launch extras, so
 * subclasses vary only those. The widget_enable preference is set true in onEnabled and false in
 * onDisabled.
 */
package com.britedex.lockscreen.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.britedex.lockscreen.LockActivity;
import com.britedex.lockscreen.LsApp;
import com.britedex.lockscreen.R;
import com.britedex.lockscreen.SettingsActivity;
import com.britedex.lockscreen.tracking.TrackingUtil;

import unnamed.DebugLog;
import unnamed.Prefs;
import unnamed.UiUtil;

public class LsAppWidget extends AppWidgetProvider {

    /**
     * Joins the ids of the thirteen providers listed below, in list order; null or empty lookups
     * add nothing, and any exception yields an empty array.
     */
    public static int[] getAllWidgetIds(SettingsActivity settingsActivity) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(settingsActivity);
            int[][] idsPerProvider = new int[][]{appWidgetManager.getAppWidgetIds(new ComponentName(settingsActivity, LsAppWidget.class)), appWidgetManager.getAppWidgetIds(new ComponentName(settingsActivity, LsAppWidgetLegacy.class)), appWidgetManager.getAppWidgetIds(new ComponentName(settingsActivity, LsAppWidgetRed.class)), appWidgetManager.getAppWidgetIds(new ComponentName(settingsActivity, LsAppWidgetOrange.class)), appWidgetManager.getAppWidgetIds(new ComponentName(settingsActivity, LsAppWidgetYellow.class)), appWidgetManager.getAppWidgetIds(new ComponentName(settingsActivity, LsAppWidgetBlue.class)), appWidgetManager.getAppWidgetIds(new ComponentName(settingsActivity, LsAppWidgetIndigo.class)), appWidgetManager.getAppWidgetIds(new ComponentName(settingsActivity, LsAppWidgetPurple.class)), appWidgetManager.getAppWidgetIds(new ComponentName(settingsActivity, LsAppWidgetBlack.class)), appWidgetManager.getAppWidgetIds(new ComponentName(settingsActivity, LsAppWidgetWhite.class)), appWidgetManager.getAppWidgetIds(new ComponentName(settingsActivity, LsAppWidgetPink.class)), appWidgetManager.getAppWidgetIds(new ComponentName(settingsActivity, LsAppWidgetTranslucent.class)), appWidgetManager.getAppWidgetIds(new ComponentName(settingsActivity, LsAppWidgetTranslucentStroke.class))};
            // The first pass sizes the result exactly, so the second pass fills it with no gaps:
            // for example, lists of 2, 0 and 1 ids give a total of 3.
            int total = 0;
            for (int provider = 0; provider < idsPerProvider.length; provider++) {
                int[] ids = idsPerProvider[provider];
                if (!(ids == null || ids.length <= 0)) {
                    total += ids.length;
                }
            }
            int[] allIds = new int[total];
            int position = 0;
            for (int provider = 0; provider < idsPerProvider.length; provider++) {
                int[] ids = idsPerProvider[provider];
                if (!(ids == null || ids.length <= 0)) {
                    int index = 0;
                    while (index < ids.length) {
                        allIds[position] = ids[index];
                        index++;
                        position++;
                    }
                }
            }
            return allIds;
        } catch (Exception e) {
            return new int[0];
        }
    }

    public int getLayoutId() {
        return R.layout.app_widget;
    }

    /**
     * The default does nothing, which leaves the layout's own button image in place.
     */
    public void styleButton(RemoteViews remoteViews) {
    }

    public void putTypeExtras(Intent intent) {
        intent.putExtra("source", "widget");
        intent.putExtra("type", "original");
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] updatedIds) {
        // The incoming ids only gate the work. The loop redraws every instance of the runtime
        // class, so each subclass refreshes just its own widgets.
        if (!(updatedIds == null || updatedIds.length == 0)) {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
            if (!(appWidgetIds == null || appWidgetIds.length == 0)) {
                // Negative padding of half a size step per configured icon size level
                int padding = -(context.getResources().getDimensionPixelSize(R.dimen.widget_icon_size_step) * Prefs.getPreferences(context).getInt("widget_icon_size", 0)) / 2;
                // The padding is shared by all instances: a step of 8 px at level 3 gives -(8*3)/2
                // = -12 on each side, and level 0 gives none.
                for (int appWidgetId : appWidgetIds) {
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());
                    // This hook runs before the padding and click intent are set, so those take
                    // precedence over anything the hook sets on the button.
                    styleButton(remoteViews);
                    remoteViews.setViewPadding(R.id.btn, padding, padding, padding, padding);
                    Intent intent = new Intent(context, LockActivity.class);
                    putTypeExtras(intent);
                    // The request code is the clock truncated to int, and FLAG_UPDATE_CURRENT
                    // refreshes the extras of a matching PendingIntent.
                    remoteViews.setOnClickPendingIntent(R.id.btn, PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                }
            }
        }
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // This only logs; widget_enable changes in onDisabled, not on each deletion.
        DebugLog.log();
    }

    @Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);
        DebugLog.log();
        // The flag is written before the check below, so it is stored even when the toast and
        // tracking are skipped.
        Prefs.getPreferences(context).edit().putBoolean("widget_enable", true).apply();
        LsApp app = LsApp.instance;
        // Both need a live app object at least 30000 ms past its startTime; 10 s after start, they
        // are skipped.
        if (app != null && System.currentTimeMillis() - app.startTime >= 30000) {
            UiUtil.showToast(context, R.string.toast_widget_enable);
            TrackingUtil.logEvent(null, "widget_enable");
        }
    }

    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        DebugLog.log();
        Prefs.getPreferences(context).edit().putBoolean("widget_enable", false).apply();
        // Unlike onEnabled, disabling logs its event with no start-time check.
        TrackingUtil.logEvent(null, "widget_disable");
    }
}
