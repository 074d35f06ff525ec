package app.core;

/** Finds the brand's open dialog (null for none). */
public final class SubscribeOpenDialogCall implements AsyncTask2.Worker<Dialog2> {
    private final DialogManager dialogs;
    private final String brandId;

    public SubscribeOpenDialogCall(DialogManager dialogs, String brandId) {
        this.dialogs = dialogs;
        this.brandId = brandId;
    }

    @Override
    public Dialog2 execute() {
        return dialogs.findOpenDialog(brandId);
    }
}
