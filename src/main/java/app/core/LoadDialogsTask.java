package app.core;

/** Loads the brand's stored dialogs into memory; the latest becomes the active one. */
public final class LoadDialogsTask implements Runnable {
    private final DialogManager dialogs;
    private final String brandId;

    public LoadDialogsTask(DialogManager dialogs, String brandId) {
        this.dialogs = dialogs;
        this.brandId = brandId;
    }

    @Override
    public void run() {
        dialogs.load(brandId);
    }
}
