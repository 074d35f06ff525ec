package app.core;

/** Stores a change (+1 or -1) of the dialog's count of agent requests still in progress. */
final class RequestsInProgressTask implements Runnable {
    private final DialogManager dialogManager;
    private final String dialogId;
    private final int change;

    RequestsInProgressTask(DialogManager dialogManager, String dialogId, int change) {
        this.dialogManager = dialogManager;
        this.dialogId = dialogId;
        this.change = change;
    }

    @Override
    public void run() {
        dialogManager.updateRequestsInProgress(dialogId, change);
    }
}
