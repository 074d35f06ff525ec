package app.core;

import android.content.DialogInterface;

/**
 * What the buttons of a {@link DialogBuilder} dialog do: the first (positive) button tells the
 * host onPositive, the second (negative) one onNegative. The dialog closes itself on either press.
 */
public final class DialogActions {

    private DialogActions() {
    }

    public static void onFirstDialogClick(DialogHost host, DialogInterface dialog) {
        if (host != null) {
            host.onPositive(null);
        }
    }

    public static void onSecondDialogClick(DialogHost host, DialogInterface dialog) {
        if (host != null) {
            host.onNegative();
        }
    }
}
