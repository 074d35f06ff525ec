/*
 * Looks the dialog up only in DialogManager's in-memory map, sets the new state on that object and
 * rewrites its row through save. An id that is absent from memory is skipped, even when its row is
 * stored.
 */
package app.core;

import com.evdedex.api.response.types.DialogState;

/** Stores the new state of a dialog. */
public final class DialogStateTask implements Runnable {
    private final DialogManager dialogs;
    private final String dialogId;
    private final DialogState state;

    public DialogStateTask(DialogManager dialogs, String dialogId, DialogState state) {
        this.dialogs = dialogs;
        this.dialogId = dialogId;
        this.state = state;
    }

    @Override
    public void run() {
        Dialog2 dialog = dialogs.dialogsById.get(dialogId);
        if (dialog != null) {
            dialog.setState(state);
            dialogs.save(dialog);
        }
    }
}
