/*
 * Asks for POST_NOTIFICATIONS only when it is not granted yet. When the platform says a rationale
 * is due, the caller's rationale consumer gets a Request whose proceed() shows the system prompt;
 * otherwise the prompt is shown at once. The answer comes back through handleResult, which matches
 * REQUEST_CODE.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import org.qualaro.bank.welcome.WelcomeActivity;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/**
 * The notification permission request (Android 13 and later). When the user has declined before,
 * the screen's rationale step decides whether to ask again; the welcome screen drops the request.
 */
public final class NotificationPermissionHelper {
    static final int REQUEST_CODE = 1;
    private static final String TAG = "NotificationPermission";
    private static final String[] PERMISSIONS = {Manifest.permission.POST_NOTIFICATIONS};

    private NotificationPermissionHelper() {
    }

    public static void request(WelcomeActivity activity) {
        request(activity, WelcomeActivity::dismissDialog);
    }

    static void request(Activity activity, Consumer<PermissionRequest2> rationale) {
        if (PermissionStatus.isGranted((Context) activity, Manifest.permission.POST_NOTIFICATIONS)) {
            return;
        }
        // Only checked after the grant test, so an already granted permission never reaches the
        // rationale or the prompt.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
            rationale.accept(new Request(activity));
            return;
        }
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
    }

    /** Nothing follows the answer but a log line; the notifications simply show or not. */
    public static void handleResult(Activity activity, int requestCode, int[] grantResults) {
        // Results for other request codes are ignored, which lets the activity pass every result
        // through here.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An empty result array, as when the prompt is interrupted, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        LoggerHolder.debug(TAG, granted ? "Notification permission granted" : "Notification permission denied");
    }

    private static final class Request implements PermissionRequest2 {
        /**
         * The weak reference keeps a pending Request from holding a finished activity alive; once
         * the activity is gone, proceed() does nothing.
         */
        private final WeakReference<Activity> activityRef;

        Request(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            Activity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
            }
        }

        @Override
        public void dismiss() {
        }
    }
}
