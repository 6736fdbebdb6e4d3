/*
 * Fills crash-report custom keys before an in-app purchase is reported: locales, the Android ID,
 * install age, app uptime, the lock success and failure counters and the settings-open count.
 * Unlike the other trackers, it neither records an exception nor sends reports. The singleton
 * instance holds no state.
 */
package com.britedex.lockscreen.tracking;

import android.provider.Settings;

import com.britedex.lockscreen.LsApp;

import unnamed.AppUtil;
import unnamed.CrashReporter;
import unnamed.Prefs;

public final class IapTracker {
    public static final IapTracker instance = new IapTracker();

    public static void reportIap() {


        CustomKeyUtil.logSystemLocales();
        CustomKeyUtil.logLocale();


        CrashReporter.getInstance().setCustomKey("did", Settings.Secure.getString(LsApp.appContext.getContentResolver(), Settings.Secure.ANDROID_ID));

        CustomKeyUtil.logInstallDate();
        CrashReporter.getInstance().setCustomKey("uptime", AppUtil.formatDuration(System.currentTimeMillis() - LsApp.instance.startTime));

        // Counters default to 0 when nothing is stored.
        CrashReporter.getInstance().setCustomKey("lock success", Integer.toString(Prefs.getPreferences(LsApp.appContext).getInt("lock_success_count", 0)));

        CrashReporter.getInstance().setCustomKey("lock fail", Integer.toString(Prefs.getPreferences(LsApp.appContext).getInt("lock_failed_count", 0)));

        CrashReporter.getInstance().setCustomKey("open settings", Integer.toString(Prefs.getOpenSettingsCount(LsApp.appContext)));

    }

    private IapTracker() {
    }
}
