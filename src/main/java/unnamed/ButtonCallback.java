/*
 * Turns each press of the accessibility button into a lock request on the owning service. The
 * request has empty extras and the method tag "button", which the service records.
 */
package unnamed;

import android.accessibilityservice.AccessibilityButtonController;
import android.os.Bundle;

import com.britedex.lockscreen.LsAccessibilityService;

/**
 * A press of the accessibility button locks the screen.
 */
public final class ButtonCallback extends AccessibilityButtonController.AccessibilityButtonCallback {
    private final LsAccessibilityService service;

    public ButtonCallback(LsAccessibilityService service) {
        this.service = service;
    }

    @Override
    public void onClicked(AccessibilityButtonController controller) {
        service.lockScreen(new Bundle(), "button");
    }
}
