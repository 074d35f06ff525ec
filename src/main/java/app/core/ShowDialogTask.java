package app.core;

import com.dorrifen.banking.android.commons.util.WBCDialog;

/**
 * Shows a dialog fragment under its tag on the UI thread, then hands the shown dialog to the
 * callback (so the callback can dismiss it).
 */
public final class ShowDialogTask implements Runnable {
    private final BaseActivity activity;
    private final String tag;
    private final DialogCallback callback;
    private final WBCDialog dialog;

    public ShowDialogTask(BaseActivity activity, String tag, DialogCallback callback, WBCDialog dialog) {
        this.activity = activity;
        this.tag = tag;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.show(activity.getSupportFragmentManager(), tag);
        activity.getSupportFragmentManager().executePendingTransactions();
        callback.onDialogCreated(dialog.getDialog());
    }
}
