package app.core;

/** Writes the brand's active dialog (as the pending messages step left it) to the table. */
public final class CloseDialogTask implements Runnable {
    private final DialogManager dialogs;
    private final String brandId;

    public CloseDialogTask(DialogManager dialogs, String brandId) {
        this.dialogs = dialogs;
        this.brandId = brandId;
    }

    @Override
    public void run() {
        Dialog2 dialog = dialogs.activeDialog;
        if (dialog != null && brandId.equals(dialog.brandId)) {
            dialogs.save(dialog);
        }
    }
}
