/*
 * Shows a Settings/Cancel dialog about the location permission. Through
 * OpenLocationSettingsCallback, Settings opens the app settings screen and Cancel falls back to
 * the Australia/Overseas picker.
 */
package org.qualaro.bank.felix.activity;

import android.app.Activity;

import app.core.DialogBuilder;
import app.core.PermissionHandler;

import org.banksa.bank.R;

public final class LocationPermissionNeverAskHandler extends PermissionHandler {
    private ConnectCategoriesActivity connectActivity;

    public LocationPermissionNeverAskHandler(ConnectCategoriesActivity connectActivity) {
        super(connectActivity);
        this.connectActivity = connectActivity;
    }

    @Override
    public final void showDialog(Activity activity) {
        // Unlike OpenAppSettingsCallback, this callback sets no pendingFinish flag on the
        // activity.
        new DialogBuilder(activity, new OpenLocationSettingsCallback(connectActivity))
                .setMessage(R.string.loc_permission_never_ask_msg)
                .setPositiveButton(R.string.btn_settings)
                .setNegativeButton(R.string.Cancel)
                .create()
                .show();
    }
}
