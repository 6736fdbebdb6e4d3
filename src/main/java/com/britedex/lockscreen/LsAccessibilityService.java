/*
 * An accessibility service that locks the screen through the platform's global lock action.
 * Requests arrive either through a broadcast receiver registered in onCreate or through a start
 * command carrying the lock action. lockScreen stores the caller's extras and tries performLock
 * once; on failure it records whether the screen is interactive and posts retryTask on the shared
 * handler 200 ms later. The creation and connection times, the static enabled flag and
 * lockRetryStart feed buildDiagnostics, which reportRetrySuccess sends to the crash reporter.
 * Lifecycle callbacks append short timed entries to a stored log, and onDestroy clears the timing
 * state.
 */
package com.britedex.lockscreen;

import android.accessibilityservice.AccessibilityButtonController;
import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.format.DateUtils;
import android.view.accessibility.AccessibilityEvent;

import com.britedex.lockscreen.tracking.TrackingUtil;

import unnamed.AppUtil;
import unnamed.ButtonCallback;
import unnamed.CrashReporter;
import unnamed.DebugLog;
import unnamed.PermissionUtil;
import unnamed.PlatformCompat;
import unnamed.Prefs;
import unnamed.ServiceReceiver;
import unnamed.ServiceRunnable;

public class LsAccessibilityService extends AccessibilityService {
    /**
     * Created with no arguments, so it is bound to the looper of the thread constructing the
     * service; it runs the delayed retryTask and receives the accessibility button callbacks.
     */
    public final Handler handler = new Handler();
    /**
     * Wall-clock times of connection and creation; 0 means not set yet or reset by onDestroy,
     * which buildDiagnostics reports as "-1".
     */
    public long connectedAt = 0;
    public long createdAt = 0;
    
    /**
     * Start time of a failed lock that is waiting for a later success; while it is 0 or less,
     * reportRetrySuccess does nothing.
     */
    public long lockRetryStart = 0;

    /**
     * Logs the diagnostics plus the time elapsed since lockRetryStart, records a marker exception,
     * then clears lockRetryStart so one pending failure is reported at most once; for example, a
     * start 1500 ms ago gives "after" as 1500 ms formatted by AppUtil.
     */
    public final void reportRetrySuccess() {
        if (lockRetryStart > 0) {
            Bundle bundle = buildDiagnostics();
            bundle.putString("after", AppUtil.formatDuration(System.currentTimeMillis() - lockRetryStart));

            CrashReporter.getInstance().log(AppUtil.bundleToString(bundle));
            CrashReporter.getInstance().recordException(new Exception("lock_pie_success_after_retry_fail"));
            lockRetryStart = 0;
        }
    }
    
    
    /**
     * Set true in onServiceConnected and false in onDestroy; being static, it can be read without
     * a service instance.
     */
    public static boolean enabled = false;

    /**
     * Holds three separate views of whether the service is on (the static flag and two
     * PermissionUtil checks) beside the elapsed times, versions and shortened failure and grant
     * lists; the extras from the last lockScreen call are merged last, so their keys override
     * these on a clash.
     */
    public final Bundle buildDiagnostics() {
        Bundle bundle = new Bundle();
        bundle.putString("created", createdAt == 0 ? "-1" : AppUtil.formatDuration(System.currentTimeMillis() - createdAt));
        bundle.putString("connected", connectedAt == 0 ? "-1" : AppUtil.formatDuration(System.currentTimeMillis() - connectedAt));
        bundle.putBoolean("enable", enabled);
        bundle.putBoolean("enable1", PermissionUtil.isAccessibilityEnabled(this));
        bundle.putBoolean("enable2", PermissionUtil.isAccessibilityServiceRunning(this));

        bundle.putString("versions", Prefs.getVersions(this));
        bundle.putString("failed", AppUtil.shorten(AppUtil.joinTimes(Prefs.getFailedTimes(this))));
        bundle.putString("granted", AppUtil.shorten(AppUtil.joinTimes(Prefs.getGrantedTimes(this, true))));

        if (extras != null) {
            bundle.putAll(extras);
        }

        return bundle;
    }

    /**
     * Any failure to reach PowerManager reads as not interactive.
     */
    public final boolean isScreenInteractive() {
        try {

            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            return powerManager.isInteractive();

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * retryCount is reset to 0 on every lockScreen call; extras holds the bundle of the most
     * recent request and is shared with buildDiagnostics.
     */
    public int retryCount = 0;
    public Bundle extras;

    public final ServiceRunnable retryTask = new ServiceRunnable(this, 16);

    public final void lockScreen(Bundle extras, String method) {
        if (!AppUtil.isLockSupported()) {
            return;
        }

        try {
            // A new request resets the counter and cancels any queued retry, so two retry
            // sequences never run at once.
            retryCount = 0;

            this.extras = extras;

            if (extras != null) {
                extras.putString("method", method);
            }

            handler.removeCallbacks(retryTask);
            


            // On success the lock is recorded before the screen-locked hooks run, and any pending
            // failure is reported through reportRetrySuccess.
            if (performLock()) {
                Prefs.recordLockSuccess(this);

                AppUtil.onScreenLocked(this);
                

                reportRetrySuccess();
                AppUtil.afterScreenLocked(this);


                // If the service stopped itself less than a minute ago and the latest grant time
                // is older than that stop, this logs lock_success_from_stop_self and zeroes the
                // stored time so it is logged once; for example, stop at T, grant at T-5000 and
                // lock at T+30000 qualify.
                if (System.currentTimeMillis() - Prefs.getPreferences(this).getLong("service_stop_self_time", 0) < DateUtils.MINUTE_IN_MILLIS) {
                    long[] times = Prefs.getGrantedTimes(this, false);
                    if (times.length > 0 && times[times.length - 1] < Prefs.getPreferences(this).getLong("service_stop_self_time", 0)) {
                        TrackingUtil.logDeviceEvent(null, "lock_success_from_stop_self");
                        getSharedPreferences("screenlock", MODE_PRIVATE).edit().putLong("service_stop_self_time", 0).apply();
                    }
                }
            } else {
                // extras may be null here, so a bundle is created before the interactive state is
                // stored for the diagnostics of later attempts.
                if (this.extras == null) {
                    this.extras = new Bundle();
                }
                this.extras.putBoolean("interactive", isScreenInteractive());

                handler.postDelayed(retryTask, 200);
            }

        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Returns the result of the global lock action, or false when locking is unsupported or the
     * action throws; a Throwable from the action becomes a lock_pie_exception device event rather
     * than a crash report.
     */
    public final boolean performLock() {
        try {
            if (AppUtil.isLockSupported()) {
                try {
                    return performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);

                } catch (Throwable e1) {
                    TrackingUtil.logDeviceEvent(null, "lock_pie_exception");
                }

            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
        }
        
        return false;
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        // Events are only logged with their type and time; none of them changes the service's
        // state.
        DebugLog.log(accessibilityEvent.toString());

        Prefs.appendLog(this, "event " + accessibilityEvent.getEventType() + AppUtil.formatTime(System.currentTimeMillis()));


    }

    @Override
    public final void onInterrupt() {
        DebugLog.log();

        Prefs.appendLog(this, "interrupt " + AppUtil.formatTime(System.currentTimeMillis()));

    }

    /**
     * Registered in onCreate for the lock action and unregistered in onDestroy.
     */
    public final ServiceReceiver lockReceiver = new ServiceReceiver(this, 2);

    @Override
    public final void onCreate() {
        DebugLog.log();

        super.onCreate();
        try {
            createdAt = System.currentTimeMillis();

            // From API 33 a dynamically registered receiver must declare whether it is exported;
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PlatformCompat.registerReceiver(this, lockReceiver, new IntentFilter("com.britedex.lockscreen.ACTION_LOCK"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(lockReceiver, new IntentFilter("com.britedex.lockscreen.ACTION_LOCK"));
            }

            Prefs.appendLog(this, "cr " + AppUtil.formatTime(System.currentTimeMillis()));

        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
        }

    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        DebugLog.log();

        // The intent can be null when the system restarts the service, so it is checked before its
        // action is read.
        if (intent != null && "com.britedex.lockscreen.ACTION_LOCK".equals(intent.getAction())) {
            lockScreen(intent.getExtras(), "startcommand");
        }

        return super.onStartCommand(intent, flags, startId);
    }


    @Override public final boolean onUnbind(Intent intent) {

        DebugLog.log();

        Prefs.appendLog(this, "unbind " + AppUtil.formatTime(System.currentTimeMillis()));

        return super.onUnbind(intent);
    }

    @Override
    public final void onDestroy() {

        DebugLog.log();

        // Clears the timing state and the flag, and ignores a failed unregister, for example when
        // registration in onCreate had thrown.
        connectedAt = 0;
        createdAt = 0;
        enabled = false;

        try {
            unregisterReceiver(lockReceiver);
        } catch (Exception e) {
        }

        Prefs.appendLog(this, "des " + AppUtil.formatTime(System.currentTimeMillis()));

        super.onDestroy();
    }

    @Override
    public final void onServiceConnected() {
        DebugLog.log();

        try {
            // The flag and the time are set before the support check, so they mark the connection
            // even on devices where nothing else happens.
            enabled = true;
            connectedAt = System.currentTimeMillis();

            super.onServiceConnected();

            if (!AppUtil.isLockSupported()) {
                return;
            }

            sendBroadcast(new Intent("com.britedex.lockscreen.ACTION_ENABLED"));

            Prefs.appendLog(this, "conn " + AppUtil.formatTime(System.currentTimeMillis()));

            // Below API 31, this asks for the accessibility button by adding its flag to the
            // service info, then registers ButtonCallback on the handler.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                AccessibilityButtonController controller = getAccessibilityButtonController();

                AccessibilityServiceInfo info = getServiceInfo();

                info.flags |= AccessibilityServiceInfo.FLAG_REQUEST_ACCESSIBILITY_BUTTON;

                setServiceInfo(info);


                AccessibilityButtonController.AccessibilityButtonCallback callback = new ButtonCallback(this);

                controller.registerAccessibilityButtonCallback(callback, handler);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
        }
    }
}
