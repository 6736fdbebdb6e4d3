/*
 * Sets up the application at start. It publishes the application context and this instance in
 * static fields for code that has no context of its own, and stamps the start time. It appends the
 * running version code to the stored version history and registers a non-exported receiver that
 * logs each accessibility grant. Finally it starts LsPersistentService. The version lookup and the
 * service start are each guarded, so a failure goes to the crash reporter instead of stopping
 * start-up.
 */
package com.britedex.lockscreen;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.CrashReporter;
import unnamed.PlatformCompat;
import unnamed.Prefs;

/**
 * Application: keeps the app context and start time, records the version history and each grant
 * of the accessibility service, and starts the persistent notification service.
 */
public class LsApp extends Application {
    /**
     * Set in onCreate, and static readers such as AppUtil.isPersistentNotificationHidden need it
     * to be non-null.
     */
    public static Context appContext;
    public static LsApp instance;
    public long startTime;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        instance = this;
        startTime = System.currentTimeMillis();

        try {
            Prefs.recordVersion(this, getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
        }

        // LsAccessibilityService broadcasts this action when it connects.
        PlatformCompat.registerReceiver(this, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Prefs.recordGranted(context);
            }
        }, new IntentFilter("com.britedex.lockscreen.ACTION_ENABLED"), Context.RECEIVER_NOT_EXPORTED);

        try {
            startService(new Intent(this, LsPersistentService.class));
        } catch (Exception e) {
            // From Android 8 a background process may not start a service.
            CrashReporter.getInstance().recordException(e);
        }
    }
}
