package app.core;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the device location on behalf of a location screen: without any location provider the
 * screen hears onLocationUnavailable; with the location permission already held,
 * onLocationAvailable; otherwise the permission is requested and the screen hears the answer.
 */
public final class GpsPermissionHelper {

    private GpsPermissionHelper() {
    }

    public static void requestLocation(LocationBaseActivity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(LocationBaseActivity.LOCATION_SERVICE);
        if (locationManager == null || locationManager.getAllProviders().isEmpty()) {
            activity.onLocationUnavailable();
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            activity.onLocationAvailable();
            return;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                LocationBaseActivity.LOCATION_PERMISSION_REQUEST);
    }
}
