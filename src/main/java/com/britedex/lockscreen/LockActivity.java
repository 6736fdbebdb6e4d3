/*
 * Forwards a lock request from a widget tap or the launcher icon. While
 * LsAccessibilityService.enabled is set, it rebroadcasts the launching intent's extras under
 * ACTION_LOCK to this package; otherwise it opens the accessibility settings so the user can turn
 * the service on. Either way it finishes at once.
 */
package com.britedex.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Target of the widgets and the launcher icon, with no UI of its own. It hands the request to
 * LsAccessibilityService, or opens the accessibility settings while the service is off.
 */
public class LockActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LsAccessibilityService.enabled) {
            // Only this package receives the broadcast, and the widget's extras, such as its type,
            // travel with it.
            Intent lock = new Intent("com.britedex.lockscreen.ACTION_LOCK").setPackage(getPackageName());
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                lock.putExtras(extras);
            }
            sendBroadcast(lock);
        } else {
            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        finish();
    }
}
