/*
 * Read-only checks of the states the lock depends on. Two independent views show whether
 * LsAccessibilityService is on: the user's setting and the list of running services. The others
 * report the battery-optimization exemption and whether this package owns an active device admin.
 * Each call queries the system afresh and keeps no state.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.britedex.lockscreen.LsAccessibilityService;

import java.util.List;

/**
 * Reads the permissions and system states the lock depends on.
 */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    /** The secure setting of enabled services names LsAccessibilityService. */
    public static boolean isAccessibilityEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // A missing setting means no service is enabled.
        if (services == null) return false;
        ComponentName own = new ComponentName(context, LsAccessibilityService.class);
        // The setting is a colon-separated list of flattened component names. Comparing
        // unflattened ComponentNames matches both the short ".Cls" and full class forms, which a
        // plain string compare would miss. An empty or malformed entry unflattens to null and
        // simply fails to match.
        for (String service : services.split(":")) {
            if (own.equals(ComponentName.unflattenFromString(service))) return true;
        }
        return false;
    }

    /** The accessibility manager lists LsAccessibilityService as running. */
    public static boolean isAccessibilityServiceRunning(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> infos = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo info : infos) {
            // Some entries may carry no ResolveInfo, so it is checked before serviceInfo is read;
            // both the package and the class name must match.
            if (info.getResolveInfo() != null
                    && context.getPackageName().equals(info.getResolveInfo().serviceInfo.packageName)
                    && LsAccessibilityService.class.getName().equals(info.getResolveInfo().serviceInfo.name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** An active device admin belongs to this package. */
    public static boolean isDeviceAdminActive(Context context) {
        DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> admins = manager.getActiveAdmins();
        // getActiveAdmins returns null rather than an empty list when no admin is active.
        if (admins == null) return false;
        for (ComponentName admin : admins) {
            if (context.getPackageName().equals(admin.getPackageName())) return true;
        }
        return false;
    }
}
