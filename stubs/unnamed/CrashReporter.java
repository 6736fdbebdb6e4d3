// Stand-in for the crash reporter, which no registry here serves: it keeps custom keys and log
// lines, queues a report per recorded exception with the keys and lines of that moment, and writes
// the queue to the log on sendUnsentReports. Nothing is sent anywhere.
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CrashReporter {
    public static final class Report {
        public final Throwable error;
        public final Map<String, String> keys;
        public final List<String> lines;

        Report(Throwable error, Map<String, String> keys, List<String> lines) {
            this.error = error;
            this.keys = keys;
            this.lines = lines;
        }
    }

    private static final CrashReporter instance = new CrashReporter();

    public final Map<String, String> keys = new LinkedHashMap<>();
    public final List<String> lines = new ArrayList<>();
    public final List<Report> unsent = new ArrayList<>();

    public static CrashReporter getInstance() {
        return instance;
    }

    public synchronized void setCustomKey(String key, String value) {
        keys.put(key, value);
    }

    public synchronized void log(String line) {
        lines.add(line);
    }

    public synchronized void recordException(Throwable error) {
        unsent.add(new Report(error, new LinkedHashMap<>(keys), new ArrayList<>(lines)));
    }

    public synchronized void sendUnsentReports() {
        for (Report report : unsent) {
            Log.i("CrashReporter", report.error + " keys=" + report.keys + " lines=" + report.lines);
        }
        unsent.clear();
    }
}
