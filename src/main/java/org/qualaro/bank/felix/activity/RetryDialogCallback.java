/*
 * Button handling shared by the Connect information and error dialogs. isOkOnly turns off retries,
 * and finishWhenDone decides whether the negative button goes home and finishes. A set link id
 * makes the positive button finish instead of retrying.
 */
package org.qualaro.bank.felix.activity;

import app.core.ConnectNavigation;
import app.core.DialogCallback;

public final class RetryDialogCallback extends DialogCallback {
    /**
     * Set on each positive click. Once true, a later negative click on the same instance places
     * the call again.
     */
    private boolean retryRequested;
    private boolean isOkOnly;
    private ConnectCategoriesActivity connectActivity;
    private boolean finishWhenDone;

    RetryDialogCallback(boolean isOkOnly, ConnectCategoriesActivity connectActivity, boolean finishWhenDone) {
        this.isOkOnly = isOkOnly;
        this.connectActivity = connectActivity;
        this.finishWhenDone = finishWhenDone;
    }

    @Override
    public final void onPositiveClick() {
        // Retry is recorded, and the call placed again, only for dialogs that are not OK-only.
        // A Connect link finishes instead.
        retryRequested = !isOkOnly;
        if (connectActivity.linkId != null)
            connectActivity.finish();
        else if (retryRequested)
            connectActivity.placeCall();
    }

    @Override
    public final void onNegativeClick() {
        // For example, the keep-trying dialog (isOkOnly false, finishWhenDone true) sends Logout
        // home and finishes, unless Keep trying was clicked earlier on this instance.
        if (retryRequested) {
            connectActivity.placeCall();
        } else {
            if (finishWhenDone) {
                if (connectActivity.isFromDashboard)
                    ConnectNavigation.openHomeScreen(connectActivity);
                else
                    ConnectNavigation.openDefaultHome();
                connectActivity.finish();
            }
        }
    }
}
