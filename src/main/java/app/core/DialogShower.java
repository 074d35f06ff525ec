package app.core;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Shows a dialog on the activity under its tag, unless one with that tag is already showing or
 * the activity is closing or has saved its state; the shown dialog is kept in the holder.
 */
public final class DialogShower implements Runnable {

    private final FragmentActivity activity;
    private final String tag;
    private final DialogHolder holder;
    private final BaseDialogFragment dialog;

    public DialogShower(FragmentActivity activity, String tag, DialogHolder holder, BaseDialogFragment dialog) {
        this.activity = activity;
        this.tag = tag;
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        FragmentManager fragments = activity.getSupportFragmentManager();
        if (activity.isFinishing() || fragments.isStateSaved() || fragments.findFragmentByTag(tag) != null) {
            return;
        }
        dialog.show(fragments, tag);
        holder.dialog = dialog;
    }
}
