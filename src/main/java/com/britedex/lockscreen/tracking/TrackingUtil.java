/*
 * Analytics helpers built on Firebase Analytics. withDeviceInfo copies a bundle and adds the
 * manufacturer, model, SDK level and a fixed version string. Every logging method builds such a
 * bundle and passes it to logEvent, which writes it to the debug log and sends it under the given
 * event name. logPermissionLost also writes a detailed crash-report entry when permission is
 * missing after having been granted or used.
 */
package com.britedex.lockscreen.tracking;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.britedex.lockscreen.LsApp;

import unnamed.AppUtil;
import unnamed.CrashReporter;
import unnamed.DebugLog;
import unnamed.PermissionUtil;
import unnamed.Prefs;

public abstract class TrackingUtil {
    /**
     * The input bundle is not modified; a null input gives only the device fields, and the device
     * fields replace any keys of the same name.
     */
    public static Bundle withDeviceInfo(Bundle bundle) {
        Bundle result = new Bundle();
        if (bundle != null) result.putAll(bundle);

        result.putString("manufacturer", Build.MANUFACTURER);
        result.putString("model", Build.MODEL);
        result.putString("sdk", String.valueOf(Build.VERSION.SDK_INT));
        result.putString("version", String.valueOf(670));

        return result;
    }

    public static void logEvent(Bundle bundle, String name) {

        DebugLog.log(name, AppUtil.bundleToString(bundle));

        FirebaseAnalytics.getInstance(LsApp.appContext).logEvent(name, bundle);
    }

    public static void logPermissionLost(Context context, Bundle params, boolean added) {
        // realParams is copied before the details below are added to params, so those details
        // reach only the crash log, while the analytics event gets the device fields and
        // "permission".
        final Bundle realParams = TrackingUtil.withDeviceInfo(params);

        if (!added) {
            long[] grantTimes = Prefs.getGrantedTimes(context, true);
            long[] successTimes = Prefs.getSuccessTimes(context);

            // The report is made only if a grant or a successful lock was ever recorded; both
            // lists empty means permission was never in use.
            if (grantTimes.length > 0 || successTimes.length > 0) {

                params.putBoolean("notif", context.getSharedPreferences("screenlock", Context.MODE_PRIVATE).getBoolean("notif", false));

                params.putBoolean("pstNotif", Prefs.isPersistentNotificationEnabled(context));
                params.putString("inst", AppUtil.formatTime(Prefs.getInstallTime(context)));
                params.putString("fail", AppUtil.joinTimes(Prefs.getFailedTimes(context)));

                params.putString("grant", AppUtil.joinTimes(grantTimes));
                params.putString("succ", AppUtil.joinTimes(successTimes));

                params.putString("vers", Prefs.getVersions(context));

                params.putBoolean("bat_opt_dis", PermissionUtil.isIgnoringBatteryOptimizations(context));


                params.putString("app_duration", AppUtil.formatDuration(System.currentTimeMillis() - LsApp.instance.startTime));

                if (PermissionUtil.isDeviceAdminActive(context)) {

                    CrashReporter.getInstance().log(AppUtil.bundleToString(params));
                    CrashReporter.getInstance().recordException(new Exception("permission_lost"));
                } else {

                    CrashReporter.getInstance().log(AppUtil.bundleToString(params));
                    CrashReporter.getInstance().recordException(new Exception("permission_lost"));
                }

            }

        }

        realParams.putString("permission", added ? "yes" : "no");

        logEvent(realParams, "lock_pie");
    }

    public static void logLockDim(Bundle params, boolean added, long duration) {
        final Bundle realParams = TrackingUtil.withDeviceInfo(params);

        realParams.putString("permission", added ? "yes" : "no");
        // A negative duration leaves the "timeout" key out.
        if (duration >= 0) {
            realParams.putLong("timeout", duration);
        }

        logEvent(realParams, "lock_dim");
    }


    public static void logDeviceEvent(Bundle params, String name) {
        final Bundle realParams = TrackingUtil.withDeviceInfo(params);
        logEvent(realParams, name);
    }

    /**
     * The prefix is a format pattern taking when as its one argument; for example, "open_%s" with
     * "boot" logs "open_boot", and a null or empty when logs nothing.
     */
    public static void logFormattedEvent(String prefix, String when) {
        if (!TextUtils.isEmpty(when)) {
            logDeviceEvent(null, String.format(prefix, when));
        }
    }


    /**
     * Codes 1 to 4 map to icon, widget, exit and exit_no_pm, and any other code to "unknown". Two
     * events are sent: one carrying the details, and one whose name ends in the placement and
     * which carries only device fields.
     */
    public static void logInterstitialShown(int when, int loadTime) {
        Bundle params = withDeviceInfo(null);

        String whenText = "unknown";
        if (when == 1) {
            whenText = "icon";
        } else if (when == 2) {
            whenText = "widget";
        } else if (when == 3) {
            whenText = "exit";
        } else if (when == 4) {
            whenText = "exit_no_pm";
        }

        params.putString("when", whenText);
        params.putInt("load_times", loadTime);

        logEvent(params, "show_inters");
        logDeviceEvent(null, "show_inters_" + whenText);
    }



    /**
     * The placement is always "icon", so the second event is always show_reward_inters_icon.
     */
    public static void logRewardInterstitialShown(int loadTime) {
        Bundle params = withDeviceInfo(null);

        String whenText = "icon";


        params.putString("when", whenText);
        params.putInt("load_times", loadTime);

        logEvent(params, "show_reward_inters");
        logDeviceEvent(null, "show_reward_inters_" + whenText);
    }


    
}
