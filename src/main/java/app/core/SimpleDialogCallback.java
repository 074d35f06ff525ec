package app.core;

import android.app.Dialog;

/**
 * A DialogCallback that hears when its dialog goes away, by a button, by Back or otherwise:
 * onDismiss then runs.
 */
public class SimpleDialogCallback extends DialogCallback {

    @Override
    public void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        dialog.setOnDismissListener(d -> onDismiss());
    }

    public void onDismiss() {
    }
}
