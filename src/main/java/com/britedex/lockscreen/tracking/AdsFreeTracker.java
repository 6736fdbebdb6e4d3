/*
 * Two static reporters set crash-report keys for the Android ID, install age, locales, stored
 * purchase data and versions. Each then records a marker exception and sends unsent reports right
 * away. The two methods differ only in the exception text, "Active" or "Blacklist", and the
 * singleton instance holds no state.
 */
package com.britedex.lockscreen.tracking;

import android.provider.Settings;

import com.britedex.lockscreen.LsApp;

import unnamed.CrashReporter;

public final class AdsFreeTracker {
    public static final AdsFreeTracker instance = new AdsFreeTracker();

    public static void reportActive() {
        CrashReporter.getInstance().setCustomKey("did", Settings.Secure.getString(LsApp.appContext.getContentResolver(), Settings.Secure.ANDROID_ID));

        CustomKeyUtil.logInstallDate();
        CustomKeyUtil.logLocale();
        CustomKeyUtil.logSystemLocales();

        

        // Passing null makes logPurchase use the stored order id and purchase time.
        CustomKeyUtil.logPurchase(null);
        CustomKeyUtil.logVersions();

        CrashReporter.getInstance().recordException(new Exception("Active"));
        CrashReporter.getInstance().sendUnsentReports();
    }

    public static void reportBlacklist() {
        CrashReporter.getInstance().setCustomKey("did", Settings.Secure.getString(LsApp.appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        CustomKeyUtil.logInstallDate();
        CustomKeyUtil.logLocale();
        CustomKeyUtil.logSystemLocales();
        

        CustomKeyUtil.logPurchase(null);
        CustomKeyUtil.logVersions();

        CrashReporter.getInstance().recordException(new Exception("Blacklist"));
        CrashReporter.getInstance().sendUnsentReports();
    }

    private AdsFreeTracker() {
    }
}
