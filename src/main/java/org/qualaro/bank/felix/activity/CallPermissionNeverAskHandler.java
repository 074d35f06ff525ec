/*
 * Shows a Settings/Cancel dialog about the call permission. Choosing Settings opens the app
 * settings screen through OpenAppSettingsCallback.
 */
package org.qualaro.bank.felix.activity;

import android.app.Activity;

import app.core.DialogBuilder;
import app.core.PermissionHandler;

import org.banksa.bank.R;

public final class CallPermissionNeverAskHandler extends PermissionHandler {
    private ConnectCategoriesActivity connectActivity;

    public CallPermissionNeverAskHandler(ConnectCategoriesActivity connectActivity) {
        super(connectActivity);
        this.connectActivity = connectActivity;
    }

    @Override
    public final void showDialog(Activity activity) {
        // The callback gets the Connect activity, not the activity passed in, because it sets that
        // activity's pendingFinish flag so the permission is asked for again when the user comes
        // back.
        new DialogBuilder(activity, new OpenAppSettingsCallback(connectActivity))
                .setMessage(R.string.call_permission_never_ask_msg)
                .setPositiveButton(R.string.btn_settings)
                .setNegativeButton(R.string.Cancel)
                .create()
                .show();
    }
}
