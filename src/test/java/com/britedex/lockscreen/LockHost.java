/*
 * Manual driver that prints rather than asserts. It connects the accessibility service, creates
 * and clicks a black widget through Robolectric's app-widget shadow, and launches LockActivity
 * with the intent the click started. It then drains the main looper so the lock broadcast is
 * delivered. Last, it prints the widget id and tap intent, the global actions the service
 * performed and the stored success count.
 */
package com.britedex.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import com.britedex.lockscreen.widget.LsAppWidgetBlack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.Prefs;

/**
 * Starts the app under Robolectric, which plays the system: it connects the accessibility service,
 * adds a widget as a launcher would, taps it and lets LockActivity run. Run it with the README's
 * start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LockHost {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        LsAccessibilityService service = Robolectric.setupService(LsAccessibilityService.class);
        service.onServiceConnected();

        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = launcher.createWidget(LsAppWidgetBlack.class, R.layout.app_widget);
        launcher.getViewFor(widgetId).findViewById(R.id.btn).performClick();

        Intent tap = shadowOf(app).getNextStartedActivity();
        System.out.println("widget " + widgetId + " tapped: " + tap);
        // setup runs create through resume, so onCreate sends the broadcast and finishes; the idle
        // that follows delivers the broadcast to the service's receiver.
        Robolectric.buildActivity(LockActivity.class, tap).setup();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("global actions performed: " + shadowOf(service).getGlobalActionsPerformed()
                + " (GLOBAL_ACTION_LOCK_SCREEN = " + LsAccessibilityService.GLOBAL_ACTION_LOCK_SCREEN + ")");
        System.out.println("lock_success_count: " + Prefs.getPreferences(app).getInt("lock_success_count", 0));
    }
}
