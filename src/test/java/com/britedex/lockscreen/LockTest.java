/*
 * Robolectric tests of the lock path: widget tap through LockActivity, the start command, retries
 * after failure, cancelling a pending retry, the service's lifecycle log and enabled flag, and the
 * accessibility button. LockShadow wraps the platform's global action so a test can force failure.
 * Both that flag and the faked SDK level are static, so restore resets them after every test. Time
 * moves only when a test idles the main looper, which is how the 200 ms retries play out.
 */
package com.britedex.lockscreen;

import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.britedex.lockscreen.widget.LsAppWidgetBlack;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import unnamed.Prefs;
import unnamed.ServiceRunnable;

@Config(shadows = LockTest.LockShadow.class)
public class LockTest extends AppTestBase {
    /** Lets a test make the global action fail, and gives the service an info as the system does. */
    @Implements(AccessibilityService.class)
    public static class LockShadow extends ShadowAccessibilityService {
        /**
         * Static, so it carries into the next test unless restore clears it.
         */
        static boolean fail;

        @Implementation
        @Override
        protected boolean performGlobalAction(int action) {
            // The super call still records the action, so failed attempts appear in
            // getGlobalActionsPerformed; fail changes only the result.
            return super.performGlobalAction(action) && !fail;
        }

        @Implementation
        protected AccessibilityServiceInfo getServiceInfo() {
            return new AccessibilityServiceInfo();
        }
    }

    /**
     * Captured when the test instance is built, before a test fakes it, so restore can put the
     * real level back.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restore() {
        LockShadow.fail = false;
        // SDK_INT is faked by reflection, and a leftover value would change the paths later tests
        // take.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private LsAccessibilityService connect() {
        LsAccessibilityService service = Robolectric.setupService(LsAccessibilityService.class);
        // Robolectric doesn't call onServiceConnected, so the test does. The idle then delivers
        // what connecting posted, such as the grant broadcast that
        // lifecycleRecordsGrantAndLogsUntilDestroyed counts.
        service.onServiceConnected();
        idle(Duration.ZERO);
        return service;
    }

    private static void idle(Duration duration) {
        // idleFor advances the paused main looper's clock and runs tasks due within the duration;
        // five seconds covers the first attempt plus all five 200 ms retries.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static List<Integer> actions(LsAccessibilityService service) {
        return shadowOf(service).getGlobalActionsPerformed();
    }

    @Test
    public void widgetTapLocksThroughLockActivity() {
        LsAccessibilityService service = connect();
        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
        int id = launcher.createWidget(LsAppWidgetBlack.class, R.layout.app_widget);
        launcher.getViewFor(id).findViewById(R.id.btn).performClick();

        // getNextStartedActivity returns the intent the widget click started, so LockActivity
        // receives the widget's extras as a real launch would.
        ActivityController<LockActivity> activity = Robolectric.buildActivity(LockActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle(Duration.ZERO);

        assertTrue(activity.get().isFinishing());
        assertEquals(Collections.singletonList(GLOBAL_ACTION_LOCK_SCREEN), actions(service));
        assertEquals(1, prefs().getInt("lock_success_count", 0));
        assertEquals(1, Prefs.getSuccessTimes(app).length);
        // type comes from the black widget's extras and method from the receiving path, showing
        // the extras survived LockActivity's rebroadcast.
        assertEquals("black", service.extras.getString("type"));
        assertEquals("broadcast", service.extras.getString("method"));
        assertTrue(eventNames().contains("lock_pie_success"));
    }

    @Test
    public void lockActivityOpensAccessibilitySettingsWhileServiceIsOff() {
        LsAccessibilityService service = Robolectric.setupService(LsAccessibilityService.class);
        // The service is created but never connected, so enabled stays false as clearState left
        // it.
        ActivityController<LockActivity> activity = Robolectric.buildActivity(LockActivity.class).setup();
        idle(Duration.ZERO);

        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.get().isFinishing());
        assertTrue(actions(service).isEmpty());
    }

    @Test
    public void startCommandLocks() {
        LsAccessibilityService service = connect();
        // Called directly with the lock action; the service tags such locks "startcommand".
        service.onStartCommand(new Intent("com.britedex.lockscreen.ACTION_LOCK").putExtra("source", "icon"), 0, 1);

        assertEquals(Collections.singletonList(GLOBAL_ACTION_LOCK_SCREEN), actions(service));
        assertEquals("startcommand", service.extras.getString("method"));
        assertEquals(1, prefs().getInt("lock_success_count", 0));
    }

    @Test
    public void failedLockRetriesRecordsFailureAndReportsTheNextSuccess() {
        LockShadow.fail = true;
        LsAccessibilityService service = connect();
        service.lockScreen(new Bundle(), "broadcast");
        idle(Duration.ofSeconds(5));

        // One direct attempt plus MAX_RETRIES posted retries, each recorded by the shadow although
        // it failed.
        assertEquals(1 + ServiceRunnable.MAX_RETRIES, actions(service).size());
        assertEquals(1, prefs().getInt("lock_failed_count", 0));
        assertEquals(1, Prefs.getFailedTimes(app).length);
        assertEquals(0, prefs().getInt("lock_success_count", 0));
        assertTrue(service.lockRetryStart > 0);
        assertEquals(Collections.singletonList("lock_pie_fail"), reportNames());
        assertTrue(lastLine().contains("method=broadcast"));
        assertTrue(eventNames().contains("lock_pie_fail"));

        LockShadow.fail = false;
        // No idle is needed. The lock after a failure succeeds synchronously, reports the earlier
        // failure with the time since it, and clears lockRetryStart.
        service.lockScreen(new Bundle(), "broadcast");

        assertEquals(1, prefs().getInt("lock_success_count", 0));
        assertEquals("lock_pie_success_after_retry_fail", reportNames().get(1));
        assertTrue(lastLine().contains("after="));
        assertEquals(0, service.lockRetryStart);
    }

    @Test
    public void newLockRequestCancelsThePendingRetry() {
        LockShadow.fail = true;
        LsAccessibilityService service = connect();
        // The first request fails and posts a retry; the second, made before any idle, succeeds at
        // once.
        service.lockScreen(new Bundle(), "broadcast");
        LockShadow.fail = false;
        service.lockScreen(new Bundle(), "broadcast");
        idle(Duration.ofSeconds(5));

        // Two actions, not three: the pending retry never ran, so the second request removed it
        // from the handler.
        assertEquals(2, actions(service).size());
        assertEquals(1, prefs().getInt("lock_success_count", 0));
    }

    @Test
    public void lifecycleRecordsGrantAndLogsUntilDestroyed() {
        // Keeping the controller lets the test destroy the service later, which setupService
        // doesn't offer.
        ServiceController<LsAccessibilityService> controller = Robolectric.buildService(LsAccessibilityService.class).create();
        LsAccessibilityService service = controller.get();
        service.onServiceConnected();
        idle(Duration.ZERO);
        assertTrue(LsAccessibilityService.enabled);
        assertEquals(1, Prefs.getGrantedTimes(app, true).length);

        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        service.onInterrupt();
        service.onUnbind(new Intent());
        controller.destroy();
        assertFalse(LsAccessibilityService.enabled);

        String[] log = prefs().getString("service_log", "").split("\n");
        String[] starts = new String[log.length];
        for (int i = 0; i < log.length; i++) starts[i] = log[i].split(" ")[0];
        // Each callback logs a line whose first word names it, in call order: create, connect,
        // event, interrupt, unbind, destroy.
        assertArrayEquals(new String[]{"cr", "conn", "event", "interrupt", "unbind", "des"}, starts);

        // After destroy, a lock broadcast produces no action, so the service no longer handles it.
        app.sendBroadcast(new Intent("com.britedex.lockscreen.ACTION_LOCK").setPackage(app.getPackageName()));
        idle(Duration.ZERO);
        assertTrue(actions(service).isEmpty());
    }

    @Test
    public void accessibilityButtonLocksBelowAndroid12() throws Exception {
        // Faking Android 11 takes the service down the accessibility-button path that the test
        // name ties to releases below 12.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        LsAccessibilityService service = connect();
        // Invokes the controller's hidden dispatch method by reflection to simulate a press, which
        // reaches the registered ButtonCallback.
        ReflectionHelpers.callInstanceMethod(service.getAccessibilityButtonController(), "dispatchAccessibilityButtonClicked");
        idle(Duration.ZERO);

        assertEquals(Collections.singletonList(GLOBAL_ACTION_LOCK_SCREEN), actions(service));
        assertEquals("button", service.extras.getString("method"));
    }
}
