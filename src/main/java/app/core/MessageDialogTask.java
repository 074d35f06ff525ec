package app.core;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * The dialog is built when the task runs, from the stored title, message, subtitle and footer, with the
 * given host.
 */
public final class MessageDialogTask extends ActivityTask {

    private DialogHost host;
    private String title;
    private String message;
    private String subtitle;
    private String footer;

    MessageDialogTask(BaseActivity activity, DialogHost host, String title, String message, String subtitle, String footer) {
        super(activity);
        this.host = host;
        this.title = title;
        this.message = message;
        this.subtitle = subtitle;
        this.footer = footer;
    }

    @Override
    public final void onRun(@NonNull Activity activity) {
        new DialogBuilder(activity, host)
                .setTitle(title)
                .setMessage(message)
                .setSubtitle(subtitle)
                .setFooter(footer)
                .create()
                .show();
    }
}
