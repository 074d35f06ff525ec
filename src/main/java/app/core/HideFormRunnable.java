package app.core;

/** Closes the secured form screen (on the UI thread). */
public final class HideFormRunnable implements Runnable {
    private final SecuredFormFragment formFragment;

    public HideFormRunnable(SecuredFormFragment formFragment) {
        this.formFragment = formFragment;
    }

    @Override
    public void run() {
        formFragment.dismiss();
    }
}
