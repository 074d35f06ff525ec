package app.core;

/** Forgets the brand's temp dialog once the real dialog took its place; gives the rows removed. */
public final class UpdateTempDialogCall implements AsyncTask2.Worker<Integer> {
    private final DialogManager dialogs;
    private final String brandId;
    private final String tempDialogId;

    public UpdateTempDialogCall(DialogManager dialogs, String brandId, String tempDialogId) {
        this.dialogs = dialogs;
        this.brandId = brandId;
        this.tempDialogId = tempDialogId;
    }

    @Override
    public Integer execute() {
        return dialogs.removeDialog(brandId, tempDialogId);
    }
}
