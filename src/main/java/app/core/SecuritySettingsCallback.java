/*
 * Callback for the device-not-secure dialog: the positive action opens the system security
 * settings screen. Either action finishes the activity only when finishOnAction came in true from
 * handleError.
 */
package app.core;

import android.content.Intent;

public final class SecuritySettingsCallback extends DialogCallback {

    private boolean finishOnAction;
    private BaseActivity activity;

    SecuritySettingsCallback(boolean forceCloseOnAction, BaseActivity activity) {
        this.finishOnAction = forceCloseOnAction;
        this.activity = activity;
    }

    @Override
    public final void onNegativeAction() {
        if (finishOnAction) {
            activity.finish();
        }
    }

    @Override
    public final void onPositiveAction() {
        Intent intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
        activity.startActivity(intent);
        if (finishOnAction) {
            activity.finish();
        }
    }
}
