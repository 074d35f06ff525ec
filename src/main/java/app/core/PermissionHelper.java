package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.qualaro.bank.felix.activity.CallPermissionNeverAskHandler;
import org.qualaro.bank.felix.activity.CallPermissionRationale;
import org.qualaro.bank.felix.activity.ConnectCategoriesActivity;
import org.qualaro.bank.felix.activity.LocationPermissionNeverAskHandler;
import org.qualaro.bank.felix.activity.LocationPermissionRationale;
import org.qualaro.bank.web.ui.activity.MobileBankingV3Activity;

/**
 * The Connect screen's runtime permissions. With the location permission the region is looked up,
 * with CALL_PHONE the number is dialled. A denial shows the rationale while the system may still
 * ask, and the way to the app settings once it may not.
 */
public final class PermissionHelper {
    public static final int REQUEST_LOCATION = 301;
    public static final int REQUEST_CALL = 302;
    public static final int REQUEST_CAMERA = 303;
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private PermissionHelper() {
    }

    public static void requestLocationPermission(ConnectCategoriesActivity activity) {
        if (isGranted(activity, LOCATION[0]) || isGranted(activity, LOCATION[1])) {
            activity.startLocationUpdates();
        } else {
            ActivityCompat.requestPermissions(activity, LOCATION, REQUEST_LOCATION);
        }
    }

    public static void requestCallPermission(ConnectCategoriesActivity activity) {
        if (isGranted(activity, Manifest.permission.CALL_PHONE)) {
            activity.dialNumber();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
        }
    }

    /** Web banking's page asks for the camera; the answer goes to its onRequestPermissionsResult. */
    public static void request(MobileBankingV3Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    /** The result of a request made here; other request codes are left alone. */
    public static void onPermissionResult(ConnectCategoriesActivity activity, int requestCode, int[] grantResults) {
        boolean granted = false;
        for (int result : grantResults) {
            granted |= result == PackageManager.PERMISSION_GRANTED;
        }
        if (requestCode == REQUEST_LOCATION) {
            if (granted) {
                activity.startLocationUpdates();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, LOCATION[0])) {
                post(new LocationPermissionRationale(activity));
            } else {
                post(new LocationPermissionNeverAskHandler(activity));
            }
        } else if (requestCode == REQUEST_CALL) {
            if (granted) {
                activity.dialNumber();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
                post(new CallPermissionRationale(activity));
            } else {
                post(new CallPermissionNeverAskHandler(activity));
            }
        }
    }

    private static boolean isGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void post(PermissionHandler handler) {
        new Handler(Looper.getMainLooper()).post(handler);
    }
}
