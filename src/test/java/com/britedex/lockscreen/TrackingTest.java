/*
 * Checks the app's tracking helpers against the recording analytics and crash-report stubs: each
 * test calls a TrackingUtil, AdsFreeTracker, IapTracker or CustomKeyUtil method and reads back the
 * events, report names, log lines and reporter keys that the base class exposes. Where one logger
 * is called several times, each assertion expects the event from the call just before it.
 */
package com.britedex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.britedex.lockscreen.tracking.AdsFreeTracker;
import com.britedex.lockscreen.tracking.CustomKeyUtil;
import com.britedex.lockscreen.tracking.IapTracker;
import com.britedex.lockscreen.tracking.TrackingUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import unnamed.Prefs;
import unnamed.PurchaseRecord;

public class TrackingTest extends AppTestBase {
    /**
     * The caller's version "1" must become "670", and model and sdk must be added, while source
     * passes through unchanged. The caller's bundle keeps its own values and gains no device key,
     * so the helper must work on a copy.
     */
    @Test
    public void deviceEventAddsDeviceKeysAndLeavesTheInputUntouched() {
        Bundle input = new Bundle();
        input.putString("version", "1");
        input.putString("source", "icon");
        TrackingUtil.logDeviceEvent(input, "open");

        Bundle sent = event("open");
        assertEquals("670", sent.getString("version"));
        assertEquals("icon", sent.getString("source"));
        assertEquals(Build.MODEL, sent.getString("model"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), sent.getString("sdk"));
        assertEquals("1", input.getString("version"));
        assertFalse(input.containsKey("model"));
    }

    @Test
    public void formattedEventAndLockDimBranches() {
        // Empty and null arguments must log nothing; only "icon" fills the %s, giving one event
        // named "open_icon".
        TrackingUtil.logFormattedEvent("open_%s", "");
        TrackingUtil.logFormattedEvent("open_%s", null);
        assertTrue(eventNames().isEmpty());
        TrackingUtil.logFormattedEvent("open_%s", "icon");
        assertEquals(Collections.singletonList("open_icon"), eventNames());

        // A negative timeout such as -1 leaves the timeout key out, while 500 is stored and read
        // back as a long.
        TrackingUtil.logLockDim(null, true, -1);
        assertEquals("yes", event("lock_dim").getString("permission"));
        assertFalse(event("lock_dim").containsKey("timeout"));
        TrackingUtil.logLockDim(null, false, 500);
        assertEquals("no", event("lock_dim").getString("permission"));
        assertEquals(500, event("lock_dim").getLong("timeout"));
    }

    @Test
    public void interstitialEventsNameTheirSource() {
        String[] whens = {"icon", "widget", "exit", "exit_no_pm", "unknown"};
        // Codes 1 to 5 map in order onto the when values, and each call also logs an event named
        // after it: code 4 gives "exit_no_pm" and "show_inters_exit_no_pm".
        for (int code = 1; code <= whens.length; code++) {
            TrackingUtil.logInterstitialShown(code, 7);
            assertEquals(whens[code - 1], event("show_inters").getString("when"));
            assertEquals(7, event("show_inters").getInt("load_times"));
            assertEquals("show_inters_" + whens[code - 1], eventNames().get(eventNames().size() - 1));
        }
        // The reward variant maps code 3 to "icon", where the plain interstitial gives "exit".
        TrackingUtil.logRewardInterstitialShown(3);
        assertEquals("icon", event("show_reward_inters").getString("when"));
        assertEquals("show_reward_inters_icon", eventNames().get(eventNames().size() - 1));
    }

    @Test
    public void permissionLostIsReportedOnlyAfterAGrantOrSuccess() {
        // Before any grant is recorded, lock_pie is logged, with a null bundle too, but no report
        // is filed.
        TrackingUtil.logPermissionLost(app, null, true);
        assertEquals("yes", event("lock_pie").getString("permission"));
        TrackingUtil.logPermissionLost(app, new Bundle(), false);
        assertEquals("no", event("lock_pie").getString("permission"));
        assertTrue(reportNames().isEmpty());

        // After a grant is recorded, the call files one "permission_lost" report whose last log
        // line holds the joined grant times; those times stay out of the analytics bundle.
        Prefs.recordGranted(app);
        TrackingUtil.logPermissionLost(app, new Bundle(), false);
        assertEquals(Collections.singletonList("permission_lost"), reportNames());
        assertTrue(lastLine().contains("grant=" + unnamed.AppUtil.joinTimes(Prefs.getGrantedTimes(app, true))));
        assertFalse(event("lock_pie").containsKey("grant"));
    }

    @Test
    public void adsFreeReportsSetTheirKeysAndAreSentAtOnce() {
        Prefs.recordVersion(app, 670);
        for (String name : Arrays.asList("Active", "Blacklist")) {
            // Clearing the log makes index 0 of the CrashReporter tag this round's report. The
            // crash-report stub logs each sent report starting with its exception's text, so the
            // message must begin with the name, and an empty queue shows the report was sent at
            // once.
            ShadowLog.clear();
            if (name.equals("Active")) AdsFreeTracker.reportActive(); else AdsFreeTracker.reportBlacklist();

            for (String key : Arrays.asList("did", "installed", "locale", "sys locale", "oid")) {
                assertTrue(key, reporter.keys.containsKey(key));
            }
            assertEquals("670", reporter.keys.get("versions"));
            assertTrue(reporter.unsent.isEmpty());
            assertTrue(ShadowLog.getLogsForTag("CrashReporter").get(0).msg.startsWith("java.lang.Exception: " + name));
        }
    }

    @Test
    public void activePropertiesSetCountersAndOnlyTrueFlags() {
        // Counters 3, 1 and 2 must come out as the string keys "3", "1" and "2".
        prefs().edit().putInt("lock_success_count", 3).putInt("lock_failed_count", 1).putInt("open_settings_count", 2).apply();
        IapTracker.reportIap();
        assertEquals("3", reporter.keys.get("lock success"));
        assertEquals("1", reporter.keys.get("lock fail"));
        assertEquals("2", reporter.keys.get("open settings"));
        assertTrue(reporter.keys.containsKey("uptime"));

        CustomKeyUtil.sendActiveProperties();
        // Default shadows report no battery exemption and no active admin, and then the flag keys
        // must be missing rather than set to "false".
        assertFalse(reporter.keys.containsKey("battery opt dis"));
        assertFalse(reporter.keys.containsKey("device admin"));

        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, "Admin"));
        CustomKeyUtil.sendActiveProperties();
        assertEquals("true", reporter.keys.get("battery opt dis"));
        assertEquals("true", reporter.keys.get("device admin"));
    }

    @Test
    public void purchaseKeysComeFromThePurchaseOrTheStore() throws Exception {
        // A null purchase still sets oid, to null, and must not set purchased.
        CustomKeyUtil.logPurchase(null);
        assertTrue(reporter.keys.containsKey("oid"));
        assertNull(reporter.keys.get("oid"));
        assertFalse(reporter.keys.containsKey("purchased"));

        // 2 × 86,400,000 ms is two days, and the extra minute stays under an hour, so the text
        // must begin "2d 0h (" despite the test's own delay.
        long twoDaysAgo = System.currentTimeMillis() - 2 * 86400000L - 60000;
        CustomKeyUtil.logPurchase(new PurchaseRecord(new JSONObject().put("orderId", "GPA.1").put("purchaseTime", twoDaysAgo)));
        assertEquals("GPA.1", reporter.keys.get("oid"));
        assertTrue(reporter.keys.get("purchased").startsWith("2d 0h ("));
    }
}
