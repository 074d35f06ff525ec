/*
 * Dialog callback that, on confirm, posts an OpenLocationSettingsTask to the host activity's UI
 * thread, carrying the request code stored here.
 */
package app.core;

import android.app.Activity;

import com.dorrifen.banking.android.commons.util.WBCDialog;

final class LocationSettingsCallback extends WBCDialog.Callback{

    final int requestCode;

    LocationSettingsCallback(int i) {
        super();
        requestCode = i;
    }

    @Override
    public final void onConfirm(WBCDialog baseDialogFragment) {
        Activity activity = baseDialogFragment.getActivity();
        // A dialog no longer attached to an activity has nothing to start settings from, so
        // confirm then does nothing.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new OpenLocationSettingsTask(this, activity));
    }
}
