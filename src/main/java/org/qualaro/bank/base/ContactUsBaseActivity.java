package org.qualaro.bank.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import app.core.BaseActivity;
import app.core.LoggerHolder;

import org.banksa.bank.R;

/**
 * A screen with the bank's contact row: while the screen is started it follows the device's
 * location (when the location permission is granted) and tells the subclass where its nearest
 * branch is through setNearestBranchText. The subclass names its layout in getLayoutResId.
 */
public abstract class ContactUsBaseActivity extends BaseActivity {

    private static final String TAG = "ContactUsBaseActivity";

    private LocationManager locationManager;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onContactLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /** The layout this screen shows. */
    public abstract int getLayoutResId();

    /** Shows where the nearest branch is; null when it is not known. */
    public abstract void setNearestBranchText(String text);

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(getLayoutResId());
    }

    public void updateScreenTitle(String title) {
        setToolbarTitle(title);
    }

    /**
     * Starts following the location: the last known fix answers at once, later fixes update the
     * nearest branch. Without the location permission nothing is followed.
     */
    public void startContactUpdates() {
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    onContactLocation(last);
                }
                locationManager.requestLocationUpdates(provider, 60000L, 500f, locationListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            LoggerHolder.warn(TAG, e.getMessage(), e);
        }
    }

    public void stopContactUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }

    /**
     * The nearest branch is the one of the locality the device is in. The geocoder blocks on the
     * network, so it runs off the main thread, and the text is set back on it.
     */
    private void onContactLocation(Location location) {
        if (!Geocoder.isPresent()) {
            return;
        }
        new Thread(() -> {
            try {
                List<Address> addresses = new Geocoder(this, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                    String text = getString(R.string.nearest_branch_text, addresses.get(0).getLocality());
                    runOnUiThread(() -> setNearestBranchText(text));
                }
            } catch (IOException e) {
                LoggerHolder.warn(TAG, e.getMessage(), e);
            }
        }).start();
    }
}
