/*
 * Receives fused location results and stops further updates at once, so only the first delivery is
 * used. The first non-null location is passed to ConnectCategoriesActivity.onLocationResolved.
 */
package org.qualaro.bank.felix.activity;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.util.Iterator;

import app.core.BaseActivity;
import app.core.LocationClient;

public final class LocationResultCallback extends LocationCallback {
    private ConnectCategoriesActivity connectActivity;
    private LocationClient client;

    LocationResultCallback(ConnectCategoriesActivity activity, LocationClient fusedProvider) {
        this.connectActivity = activity;
        this.client = fusedProvider;
    }

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        // Updates are removed before the result is read, which makes the request one-shot.
        ConnectCategoriesActivity.stopLocationUpdates(client, this);
        // take the first non-null location of the result
        Iterator iterator = locationResult.getLocations().iterator();
        Location currentLocation;
        do {
            if (!iterator.hasNext()) {
                currentLocation = null;
                break;
            }
            currentLocation = (Location) iterator.next();
        } while (currentLocation == null);

        ConnectCategoriesActivity activity = connectActivity;
        // An empty result, or one holding only null entries, hides the progress shown while
        // checking location and falls back to the region picker.
        if (currentLocation == null) {
            activity.runOnUiThread(() -> BaseActivity.showProgress(false, activity, null));
            ConnectCategoriesActivity.showLocationUnavailable(activity);
            return;
        }
        ConnectCategoriesActivity.onLocationResolved(activity, currentLocation);
    }
}
