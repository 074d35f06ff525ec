package app.core;

import android.app.Activity;

import org.banksa.bank.R;
import org.qualaro.bank.logon.model.GenericError;

/**
 * Shows an error that the user resolves in the system settings, such as a device without a screen
 * lock: the positive button leads to the settings, and the callback decides what that means.
 */
public final class HistoryFlagState {

    public static final Companion Companion = new Companion();

    private HistoryFlagState() {
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Title and message come from the error (a run-time message wins over the resource).
         * withCancel adds a Cancel button, which goes to the callback's negative hook.
         */
        public void show(Activity activity, GenericError error, DialogCallback callback, boolean withCancel) {
            String message = error.getMessage();
            DialogBuilder builder = new DialogBuilder(activity, callback)
                    .setTitle(error.getTitleResId())
                    .setMessage(message == null || message.isEmpty() ? activity.getString(error.getMsgResId()) : message)
                    .setPositiveButton(R.string.btn_settings);
            if (withCancel) {
                builder.setNegativeButton(R.string.cancel);
            }
            builder.create().show();
        }
    }
}
