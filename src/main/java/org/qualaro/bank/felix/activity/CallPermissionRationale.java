/*
 * Shows a Try again/Cancel dialog after the call permission is denied. Try again asks for the
 * permission once more through CallPermissionRetryCallback.
 */
package org.qualaro.bank.felix.activity;

import android.app.Activity;

import app.core.DialogBuilder;
import app.core.PermissionHandler;

import org.banksa.bank.R;

public final class CallPermissionRationale extends PermissionHandler {
    private ConnectCategoriesActivity connectActivity;

    public CallPermissionRationale(ConnectCategoriesActivity connectActivity) {
        super(connectActivity);
        this.connectActivity = connectActivity;
    }

    @Override
    public final void showDialog(Activity activity) {
        // CallPermissionRetryCallback overrides only onPositiveClick, so Cancel gets
        // DialogCallback's own handling and adds nothing here.
        new DialogBuilder(activity, new CallPermissionRetryCallback(connectActivity))
                .setMessage(R.string.call_permission_deny_msg)
                .setPositiveButton(R.string.btn_try_again)
                .setNegativeButton(R.string.Cancel)
                .create()
                .show();
    }
}
