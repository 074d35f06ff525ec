/*
 * The positive button repeats the location permission request. The negative button gives up on
 * location and lets the user pick the region instead.
 */
package org.qualaro.bank.felix.activity;

import app.core.DialogCallback;
import app.core.PermissionHelper;

public final class LocationPermissionRetryCallback extends DialogCallback {
    private ConnectCategoriesActivity connectActivity;

    LocationPermissionRetryCallback(ConnectCategoriesActivity connectActivity) {
        this.connectActivity = connectActivity;
    }

    @Override
    public final void onPositiveClick() {
        PermissionHelper.requestLocationPermission(connectActivity);
    }

    @Override
    public final void onNegativeClick() {
        // The picker is posted to the main looper rather than shown directly.
        ConnectCategoriesActivity.showLocationUnavailable(connectActivity);
    }
}
