/*
 * Shows a Try again/Cancel dialog after the location permission is denied. Through
 * LocationPermissionRetryCallback, Try again requests it once more and Cancel shows the
 * Australia/Overseas picker.
 */
package org.qualaro.bank.felix.activity;

import android.app.Activity;

import app.core.DialogBuilder;
import app.core.PermissionHandler;

import org.banksa.bank.R;

public final class LocationPermissionRationale extends PermissionHandler {
    private ConnectCategoriesActivity connectActivity;

    public LocationPermissionRationale(ConnectCategoriesActivity connectActivity) {
        super(connectActivity);
        this.connectActivity = connectActivity;
    }

    @Override
    public final void showDialog(Activity activity) {
        // The Connect activity, not the activity passed in, goes to the callback, because both the
        // retry and the picker need it.
        new DialogBuilder(activity, new LocationPermissionRetryCallback(connectActivity))
                .setMessage(R.string.loc_permission_deny_msg)
                .setPositiveButton(R.string.btn_try_again)
                .setNegativeButton(R.string.Cancel)
                .create()
                .show();
    }
}
