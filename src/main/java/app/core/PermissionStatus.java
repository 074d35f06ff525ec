/*
 * Reads the app's current grants on every call, with nothing cached, so a permission granted or
 * revoked while the app runs shows on the next check.
 */
package app.core;

import android.Manifest;
import android.content.Context;

import androidx.core.content.PermissionChecker;

/**
 * Whether the permissions the security primer asks for are held.
 */
public final class PermissionStatus {

    private PermissionStatus() {
    }

    /** Fine or coarse location. */
    public static boolean isLocationGranted(Context context) {
        // Either grant is enough; the coarse check runs only when fine location is not held.
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean isPhoneGranted(Context context) {
        return isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    static boolean isGranted(Context context, String permission) {
        return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }
}
