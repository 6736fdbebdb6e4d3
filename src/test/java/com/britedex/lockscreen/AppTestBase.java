/*
 * Base for the Robolectric tests. Before each test it resets state that survives between tests:
 * LsAccessibilityService.enabled, the crash reporter's keys, log lines and unsent reports, and the
 * recorded analytics events. It then offers readers over that state for subclasses to assert on.
 */
package com.britedex.lockscreen;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.CrashReporter;
import unnamed.Prefs;

/** Clears the state that outlives one test, and reads the events and reports it made. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected final CrashReporter reporter = CrashReporter.getInstance();

    @Before
    public void clearState() {
        app = RuntimeEnvironment.getApplication();
        LsAccessibilityService.enabled = false;
        reporter.keys.clear();
        reporter.lines.clear();
        reporter.unsent.clear();
        FirebaseAnalytics.getInstance(app).events.clear();
    }

    protected SharedPreferences prefs() {
        return Prefs.getPreferences(app);
    }

    protected List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(app).events) names.add(event.name);
        return names;
    }

    /** The parameters of the last event of that name. */
    protected android.os.Bundle event(String name) {
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(app).events;
        // Searches from the end, so a repeated event yields its latest parameters; a missing name
        // fails the test and lists the names that were seen.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).name.equals(name)) return events.get(i).params;
        }
        throw new AssertionError("no event " + name + " in " + eventNames());
    }

    protected List<String> reportNames() {
        List<String> names = new ArrayList<>();
        // Each report is named by its exception's message, such as "lock_pie_fail" from
        // ServiceRunnable.
        for (CrashReporter.Report report : reporter.unsent) names.add(report.error.getMessage());
        return names;
    }

    protected String lastLine() {
        // Throws if nothing was logged yet.
        return reporter.lines.get(reporter.lines.size() - 1);
    }
}
