/*
 * Builds and shows a dialog with only a title and a message through DialogBuilder when the task
 * runs. BaseActivity posts it for showErrorDialog, with a null title, and for next-option error
 * dialogs.
 */
package app.core;

import android.app.Activity;

import androidx.annotation.NonNull;

public final class TitledDialogTask extends ActivityTask {

    private DialogHost host;
    private String title;
    private String message;

    public TitledDialogTask(BaseActivity activity, DialogHost host, String title, String message) {
        super(activity);
        this.host = host;
        this.title = title;
        this.message = message;
    }

    @Override
    public final void onRun(@NonNull Activity activity) {
        new DialogBuilder(activity, host)
                .setTitle(title)
                .setMessage(message)
                .create()
                .show();
    }
}
