package app.core;

import android.app.Dialog;

/**
 * Receives the button presses of a dialog made by {@link DialogBuilder} and can dismiss it.
 */
public interface DialogHost {

    /**
     * The positive button was pressed. {@code input} is the text of the dialog's input field, or
     * null when the dialog has none.
     */
    void onPositive(String input);

    /** The negative button was pressed. */
    void onNegative();

    /** Called by the builder with the dialog it made for this host. */
    void onDialogCreated(Dialog dialog);

    /** Dismisses the dialog made for this host, if it is showing. */
    void dismiss();
}
