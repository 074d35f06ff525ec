package app.core;

/** Reads a dialog by its id (null when the dialog is not known). */
final class DialogQuery implements AsyncTask2.Worker<Dialog2> {
    private final DialogManager dialogManager;
    private final String dialogId;

    DialogQuery(DialogManager dialogManager, String dialogId) {
        this.dialogManager = dialogManager;
        this.dialogId = dialogId;
    }

    @Override
    public Dialog2 execute() {
        return dialogManager.dialogsById.get(dialogId);
    }
}
