package app.core;

import android.Manifest;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import org.qualaro.bank.rsa.activity.RSASecurityPrimerActivity;

import java.lang.ref.WeakReference;

/**
 * The security primer's permission request: location and phone together. Background location is
 * not asked here; the primer offers it through the system settings afterwards.
 */
public final class PermissionFlow {
    static final int REQUEST_CODE = 0;

    static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    private PermissionFlow() {
    }

    /**
     * Continue was tapped. With both held the primer moves on. When the user has declined before,
     * the request goes to the primer first; otherwise the system is asked.
     */
    public static void advance(RSASecurityPrimerActivity activity) {
        Context context = activity;
        if (PermissionStatus.isLocationGranted(context) && PermissionStatus.isPhoneGranted(context)) {
            RSASecurityPrimerActivity.proceedToNextScreenFrom(activity);
            return;
        }
        for (String permission : PERMISSIONS) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                RSASecurityPrimerActivity.dismissDialog(new Request(activity));
                return;
            }
        }
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
    }

    /**
     * The system's answer. When location and phone are held, the primer's onResume, which follows
     * the system dialog, moves on; anything missing brings up the primer's "are you sure" dialog.
     */
    public static void handleResult(RSASecurityPrimerActivity activity, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Context context = activity;
        if (PermissionStatus.isLocationGranted(context) && PermissionStatus.isPhoneGranted(context)) {
            return;
        }
        activity.dismissProgressDialog();
    }

    private static final class Request implements PermissionRequest2 {
        private final WeakReference<RSASecurityPrimerActivity> activityRef;

        Request(RSASecurityPrimerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            RSASecurityPrimerActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
            }
        }

        /** Not asking again leaves the user the way through the settings. */
        @Override
        public void dismiss() {
            RSASecurityPrimerActivity activity = activityRef.get();
            if (activity != null) {
                activity.dismissProgressDialog();
            }
        }
    }
}
