/*
 * Binds a broadcast receiver to a LsAccessibilityService with a numeric code. Only code 2 acts: it
 * forwards the broadcast's extras to lockScreen with the method tag "broadcast", which is how
 * LockActivity's ACTION_LOCK broadcast reaches the lock in the tests. Other codes ignore every
 * intent.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.britedex.lockscreen.LsAccessibilityService;

/**
 * Receiver owned by LsAccessibilityService. Code 2 handles the in-app lock broadcast.
 */
public final class ServiceReceiver extends BroadcastReceiver {
    private final LsAccessibilityService service;
    private final int code;

    public ServiceReceiver(LsAccessibilityService service, int code) {
        this.service = service;
        this.code = code;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (code == 2) {
            service.lockScreen(intent.getExtras(), "broadcast");
        }
    }
}
