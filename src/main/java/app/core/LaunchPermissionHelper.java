package app.core;

import org.qualaro.bank.launch.ui.activity.LaunchActivity;

/**
 * The launch screen's notification permission request; when the user has declined before, the
 * screen's dismissFlow decides whether to ask again.
 */
public final class LaunchPermissionHelper {

    private LaunchPermissionHelper() {
    }

    public static void checkAndRequest(LaunchActivity activity) {
        NotificationPermissionHelper.request(activity, activity::dismissFlow);
    }

    public static void onRequestPermissionsResult(LaunchActivity activity, int requestCode, int[] grantResults) {
        NotificationPermissionHelper.handleResult(activity, requestCode, grantResults);
    }
}
