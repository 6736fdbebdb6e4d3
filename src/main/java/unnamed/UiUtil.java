/*
 * Shows a short toast from a string resource id.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public final class UiUtil {
    private UiUtil() {
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
