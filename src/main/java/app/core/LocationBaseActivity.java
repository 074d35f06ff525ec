package app.core;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A screen that uses the device's location. Its layout (getLayoutResId) is set between onCreated
 * and onViewsCreated. GpsPermissionHelper.requestLocation answers with onLocationAvailable (the
 * location permission is held or was just granted), onLocationDenied (refused) or
 * onLocationUnavailable (the device has no location provider). The location settings screen that
 * the GPS dialog opens returns with GPS_SETTINGS_REQUEST: onPermissionGranted when GPS is on
 * afterwards, onPermissionDenied when it is still off.
 */
public abstract class LocationBaseActivity extends BaseActivity {

    public static final int GPS_SETTINGS_REQUEST = 9001;
    public static final int LOCATION_PERMISSION_REQUEST = 9002;

    @Override
    protected void onCreateActivity(@Nullable Bundle savedInstanceState) {
        onCreated(savedInstanceState);
        setContentView(getLayoutResId());
        onViewsCreated(savedInstanceState);
    }

    public void onCreated(@Nullable Bundle savedInstanceState) {
    }

    public abstract int getLayoutResId();

    public void onViewsCreated(@Nullable Bundle savedInstanceState) {
    }

    public boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void onLocationAvailable() {
    }

    public void onLocationDenied() {
    }

    public void onLocationUnavailable() {
    }

    public void onPermissionGranted() {
    }

    public void onPermissionDenied() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            // Fine or coarse location is enough.
            for (int result : grantResults) {
                if (result == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    onLocationAvailable();
                    return;
                }
            }
            onLocationDenied();
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GPS_SETTINGS_REQUEST) {
            if (isGpsEnabled()) {
                onPermissionGranted();
            } else {
                onPermissionDenied();
            }
            return true;
        }
        return false;
    }
}
