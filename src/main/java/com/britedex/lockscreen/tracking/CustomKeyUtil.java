/*
 * Static helpers that set crash-report custom keys from stored preferences, the system
 * configuration and the clock. Durations are written as time elapsed until now; install and
 * purchase times also get a dd/MM/yy date in the default time zone in parentheses.
 * sendActiveProperties combines several helpers with the lock counters and two permission flags.
 * The class holds no state.
 */
package com.britedex.lockscreen.tracking;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import com.britedex.lockscreen.LsApp;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.AppUtil;
import unnamed.ConfigurationLocales;
import unnamed.CrashReporter;
import unnamed.LocaleListSource;
import unnamed.LocaleListWrapper;
import unnamed.PermissionUtil;
import unnamed.PlatformLocaleList;
import unnamed.Prefs;
import unnamed.PurchaseRecord;

public final class CustomKeyUtil {
    public static final CustomKeyUtil instance = new CustomKeyUtil();

    public static void logInstallDate() {
        long installedAt = Prefs.getInstallTime(LsApp.appContext);
        // The anonymous GregorianCalendar subclass sets its time in an instance initializer; for
        // an install three days ago the key reads the formatted three-day duration followed by
        // that day's date.
        CrashReporter.getInstance().setCustomKey("installed", AppUtil.formatDuration(System.currentTimeMillis() - installedAt)
                + " ("
                + new SimpleDateFormat("dd/MM/yy", Locale.US).format(new GregorianCalendar(TimeZone.getDefault()) {{
            setTimeInMillis(installedAt);
        }}.getTime())
                + ")");
    }

    public static void logLocale() {
        CrashReporter.getInstance().setCustomKey("locale", Locale.getDefault().toLanguageTag());
    }

    /**
     * Sets "oid" to the order id of the purchase, and "purchased" to the time since purchase. A null purchase falls back
     * to the stored order id and purchase time.
     *
     * @param purchase object of purchase to use.
     */
    public static void logPurchase(PurchaseRecord purchase) {
        // The purchase's order id wins; a null purchase or a null order id falls back to the
        // stored order id.
        String orderId = purchase == null ? null : purchase.getOrderId();
        CrashReporter.getInstance()
          .setCustomKey("oid", orderId == null
                ? Prefs.getOrderId(LsApp.appContext, true)
                : orderId);

        // optLong yields 0 when "purchaseTime" is missing, and a time of 0 or less leaves the
        // "purchased" key unset.
        long purchasedAt = purchase != null
                ? purchase.json.optLong("purchaseTime")
                : Prefs.getPreferences(LsApp.appContext).getLong("purchased_time", 0);

        if (purchasedAt > 0) {
            CrashReporter.getInstance()
              .setCustomKey("purchased", AppUtil.formatDuration(System.currentTimeMillis() - purchasedAt)
                      + " ("
                      + new SimpleDateFormat("dd/MM/yy", Locale.US).format(new GregorianCalendar(TimeZone.getDefault()) {{
                          setTimeInMillis(purchasedAt);
                      }}.getTime())
                      + ")");
        }
    }


    /**
     * Registers user's locale configuration.
     */
    public static void logSystemLocales() {
        Configuration config = Resources.getSystem().getConfiguration();
        // From API 24 the configuration holds a locale list; before that it has a single locale,
        // wrapped here as a one-entry list.
        LocaleListWrapper locales = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
          new LocaleListWrapper(new PlatformLocaleList(ConfigurationLocales.getLocales(config))) :
          LocaleListWrapper.fromLocale(config.locale);

        StringBuilder localeString = new StringBuilder();
        LocaleListSource list = locales.impl;
        // Tags are joined with " | ", and a null locale or tag is written as "empty"; for example,
        // en-US then fr-FR gives "en-US | fr-FR".
        for (int i = 0, n = list.size(); i < n; i++) {
            if (localeString.length() != 0) localeString.append(" | ");

            Locale locale = list.get(i);
            String tag = locale != null ? locale.toLanguageTag() : null;
            localeString.append(tag != null ? tag : "empty");
        }

        CrashReporter.getInstance().setCustomKey("sys locale", localeString.toString());
    }



    public static void logVersions() {
        CrashReporter.getInstance().setCustomKey("versions", Prefs.getVersions(LsApp.appContext));
    }


    private CustomKeyUtil() {}

    public static void sendActiveProperties() {
        CrashReporter.getInstance().setCustomKey("did", Settings.Secure.getString(LsApp.appContext.getContentResolver(), Settings.Secure.ANDROID_ID));

        CustomKeyUtil.logInstallDate();

        // Uptime is measured from the application's recorded start time.
        CrashReporter.getInstance().setCustomKey("uptime", AppUtil.formatDuration(System.currentTimeMillis() - LsApp.instance.startTime));


        
        CustomKeyUtil.logSystemLocales();
        CustomKeyUtil.logLocale();


        // Both lock counters default to 0 when nothing is stored.
        CrashReporter.getInstance().setCustomKey("lock success", Integer.toString(Prefs.getPreferences(LsApp.appContext).getInt("lock_success_count", 0)));

        CrashReporter.getInstance().setCustomKey("lock fail", Integer.toString(Prefs.getPreferences(LsApp.appContext).getInt("lock_failed_count", 0)));

        

        // These two flags are written only when true, so when the condition is false the key is
        // not set at all rather than set to "false".
        if (PermissionUtil.isIgnoringBatteryOptimizations(LsApp.appContext)) {
            CrashReporter.getInstance().setCustomKey("battery opt dis", Boolean.toString(true));
        }

        if (PermissionUtil.isDeviceAdminActive(LsApp.appContext)) {
            CrashReporter.getInstance().setCustomKey("device admin", Boolean.toString(true));
        }
    }

}
