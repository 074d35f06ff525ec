/*
 * Builds and shows a dialog when the task runs, passing the stored string resource ids for title,
 * button and other-button text to DialogBuilder along with a plain message and the host.
 * BaseActivity.showResourceDialog posts it to the main looper.
 */
package app.core;

import android.app.Activity;

public final class ResourceDialogTask extends ActivityTask {

    private DialogHost host;
    private int titleResId;
    private String message;
    private int buttonResId;
    private int otherResId;

    ResourceDialogTask(BaseActivity activity, DialogHost host, int titleResId, String message, int buttonResId, int otherResId) {
        super(activity);
        this.host = host;
        this.titleResId = titleResId;
        this.message = message;
        this.buttonResId = buttonResId;
        this.otherResId = otherResId;
    }

    @Override
    public final void onRun(Activity activity) {
        new DialogBuilder(activity, host)
                .setTitle(this.titleResId)
                .setMessage(this.message)
                .setButtonText(this.buttonResId)
                .setOtherText(this.otherResId)
                .create()
                .show();
    }
}
