package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks of the app's runtime permissions.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    /** Whether every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
