/*
 * Runs one retry step for a failed lock, reposted on the service's handler. It shares the
 * service's retryCount, lockRetryStart and handler fields, so it reads and changes state the
 * service also resets. Codes other than 16 do nothing.
 */
package unnamed;

import com.britedex.lockscreen.LsAccessibilityService;
import com.britedex.lockscreen.tracking.TrackingUtil;

/**
 * Task posted on LsAccessibilityService's handler. Code 16 retries a failed lock every 200 ms and,
 * once the retries are spent, records and reports the failure.
 */
public final class ServiceRunnable implements Runnable {
    public static final int MAX_RETRIES = 5;

    private final LsAccessibilityService service;
    private final int code;

    public ServiceRunnable(LsAccessibilityService service, int code) {
        this.service = service;
        this.code = code;
    }

    @Override
    public void run() {
        if (code != 16) {
            return;
        }
        // The count rises before the attempt. With retryCount at 0 when first posted, runs one to
        // four repost after a failure and the fifth records the failure. That makes MAX_RETRIES
        // attempts after the first, which is why LockTest sees 1 + MAX_RETRIES global actions.
        service.retryCount++;
        if (service.performLock()) {
            Prefs.recordLockSuccess(service);
            AppUtil.onScreenLocked(service);
            service.reportRetrySuccess();
            AppUtil.afterScreenLocked(service);
        } else if (service.retryCount < MAX_RETRIES) {
            service.handler.postDelayed(this, 200);
        } else {
            Prefs.recordLockFailed(service);
            // Set only when still 0, so the earliest failure time survives repeated failures;
            // LockTest shows the service clearing it after the next success.
            if (service.lockRetryStart == 0) {
                service.lockRetryStart = System.currentTimeMillis();
            }
            CrashReporter.getInstance().log(AppUtil.bundleToString(service.buildDiagnostics()));
            CrashReporter.getInstance().recordException(new Exception("lock_pie_fail"));
            TrackingUtil.logDeviceEvent(null, "lock_pie_fail");
        }
    }
}
