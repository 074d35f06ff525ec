/*
 * Dialog callback whose positive button asks again for the call permission on behalf of the
 * Connect activity. The negative button is not overridden.
 */
package org.qualaro.bank.felix.activity;

import app.core.DialogCallback;
import app.core.PermissionHelper;

public final class CallPermissionRetryCallback extends DialogCallback {
    private ConnectCategoriesActivity connectActivity;

    CallPermissionRetryCallback(ConnectCategoriesActivity connectActivity) {
        this.connectActivity = connectActivity;
    }

    @Override
    public final void onPositiveClick() {
        PermissionHelper.requestCallPermission(connectActivity);
    }
}
