package app.core;

/** Stores a dialog the server reported (in memory and its row), on the database thread. */
public final class QueryDialogTask implements Runnable {
    private final DialogManager dialogs;
    private final Dialog2 dialog;

    public QueryDialogTask(DialogManager dialogs, Dialog2 dialog) {
        this.dialogs = dialogs;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialogs.save(dialog);
    }
}
