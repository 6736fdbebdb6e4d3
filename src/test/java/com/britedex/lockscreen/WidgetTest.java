/*
 * Drives the home-screen widget providers through Robolectric's app-widget shadow. Widgets are
 * created for a provider class and layout, their buttons are clicked, and the activity they start
 * is read back. Enable and disable broadcasts go straight to onReceive, and getAllWidgetIds is
 * checked against a mix of providers.
 */
package com.britedex.lockscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.britedex.lockscreen.widget.LsAppWidget;
import com.britedex.lockscreen.widget.LsAppWidgetBlack;
import com.britedex.lockscreen.widget.LsAppWidgetBlue;
import com.britedex.lockscreen.widget.LsAppWidgetLegacy;
import com.britedex.lockscreen.widget.LsAppWidgetRainbow2;
import com.britedex.lockscreen.widget.LsAppWidgetRed;
import com.britedex.lockscreen.widget.LsAppWidgetRound;
import com.britedex.lockscreen.widget.LsAppWidgetTranslucent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

public class WidgetTest extends AppTestBase {
    private ShadowAppWidgetManager launcher;

    @Before
    public void setUpLauncher() {
        launcher = shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * Clicking fires the button's pending intent; getNextStartedActivity then takes the started
     * activity off the shadow's queue, or gives null if none was started.
     */
    private Intent tap(View button) {
        button.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void variantsDrawTheirImagePaddingAndLaunchExtras() {
        // With the icon size preference at 2, the round button must have a left padding of minus
        // one size step.
        prefs().edit().putInt("widget_icon_size", 2).apply();
        int step = app.getResources().getDimensionPixelSize(R.dimen.widget_icon_size_step);

        View round = launcher.getViewFor(launcher.createWidget(LsAppWidgetRound.class, R.layout.app_widget_round)).findViewById(R.id.btn);
        assertEquals(-step, round.getPaddingLeft());
        Intent roundTap = tap(round);
        assertEquals(LockActivity.class.getName(), roundTap.getComponent().getClassName());
        assertEquals("widget", roundTap.getStringExtra("source"));
        assertEquals("round", roundTap.getStringExtra("type"));

        // The translucent variant shares the plain layout but must draw its own image and launch
        // with source "widget_ads_free" and type "trans".
        ImageView translucent = launcher.getViewFor(launcher.createWidget(LsAppWidgetTranslucent.class, R.layout.app_widget)).findViewById(R.id.btn);
        assertEquals(R.drawable.ic_widget_translucent, shadowOf(translucent.getDrawable()).getCreatedFromResId());
        Intent translucentTap = tap(translucent);
        assertEquals("widget_ads_free", translucentTap.getStringExtra("source"));
        assertEquals("trans", translucentTap.getStringExtra("type"));
    }

    @Test
    public void enableShowsToastAndEventOnlyThirtySecondsAfterStart() {
        // A first enable right after start stores the flag, read with default false so only a
        // written true passes, but it shows no toast and logs no event.
        new LsAppWidgetBlue().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertTrue(prefs().getBoolean("widget_enable", false));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(eventNames().contains("widget_enable"));

        // Moving the start time back 30,000 ms makes the next enable count as thirty seconds after
        // start, so the toast and the event must appear.
        LsApp.instance.startTime -= 30000;
        new LsAppWidgetBlue().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertEquals(app.getString(R.string.toast_widget_enable), ShadowToast.getTextOfLatestToast());
        assertTrue(eventNames().contains("widget_enable"));
    }

    @Test
    public void disableClearsTheFlagAndLogs() {
        prefs().edit().putBoolean("widget_enable", true).apply();
        new LsAppWidgetRed().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));

        // Read with default true, so only a written false passes.
        assertFalse(prefs().getBoolean("widget_enable", true));
        assertTrue(eventNames().contains("widget_disable"));
    }

    @Test
    public void allWidgetIdsGatherOnlyTheListedProviders() {
        // Of four widgets, only the Black and Legacy ids must come back, legacy first although it
        // was created later; Round and Rainbow2 are left out.
        int black = launcher.createWidget(LsAppWidgetBlack.class, R.layout.app_widget);
        launcher.createWidget(LsAppWidgetRound.class, R.layout.app_widget_round);
        int legacy = launcher.createWidget(LsAppWidgetLegacy.class, R.layout.app_widget_legacy);
        launcher.createWidget(LsAppWidgetRainbow2.class, R.layout.app_widget);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertArrayEquals(new int[]{legacy, black}, LsAppWidget.getAllWidgetIds(settings));
    }
}
