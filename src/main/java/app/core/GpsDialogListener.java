package app.core;

import com.dorrifen.banking.android.commons.util.WBCDialog;

/**
 * Listens to the GPS dialog for a location screen: answers go on to the dialog's own listener,
 * and turning the dialog down tells the screen that the location stays off (onPermissionDenied).
 */
public final class GpsDialogListener extends WBCDialog.DefaultListener {

    private final LocationBaseActivity activity;
    private final WBCDialog.Listener previousListener;

    public GpsDialogListener(LocationBaseActivity activity, WBCDialog.Listener previousListener) {
        this.activity = activity;
        this.previousListener = previousListener;
    }

    @Override
    public void onConfirmed(WBCDialog dialog) {
        if (previousListener != null) {
            previousListener.onConfirmed(dialog);
        }
    }

    @Override
    public void onCancelled(WBCDialog dialog) {
        if (previousListener != null) {
            previousListener.onCancelled(dialog);
        }
        activity.onPermissionDenied();
    }
}
