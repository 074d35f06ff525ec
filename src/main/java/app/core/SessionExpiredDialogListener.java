/*
 * Closes the Connect categories screen given at construction when a dialog button is clicked;
 * neither the dialog nor which button was pressed is looked at.
 */
package app.core;

import android.content.DialogInterface;

import org.qualaro.bank.felix.activity.ConnectCategoriesActivity;

/** OK on the session-expired dialog leaves Connect. */
public final class SessionExpiredDialogListener implements DialogInterface.OnClickListener {
    private final ConnectCategoriesActivity activity;

    public SessionExpiredDialogListener(ConnectCategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
