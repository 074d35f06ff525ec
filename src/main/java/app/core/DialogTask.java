/*
 * Builds and shows a dialog through DialogBuilder when the task runs against an activity, using
 * the stored title, message and subtitle and the host. The constructor only stores these values,
 * so nothing is created until onRun is called.
 */
package app.core;

import android.app.Activity;

public final class DialogTask extends ActivityTask {

    private DialogHost host;
    private String title;
    private String message;
    private String subtitle;

    public DialogTask(BaseActivity activity, DialogHost host, String title, String message, String subtitle) {
        super(activity);
        this.host = host;
        this.title = title;
        this.message = message;
        this.subtitle = subtitle;
    }

    @Override
    public final void onRun(Activity activity) {
        new DialogBuilder(activity, host)
                .setTitle(title)
                .setMessage(message)
                .setSubtitle(subtitle)
                .create()
                .show();
    }
}
