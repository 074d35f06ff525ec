/*
 * Handles a picked Uri. When both the Uri and the fragment's host activity exist, it runs a task
 * that copies the Uri into cache and then hands the result to an UploadCallback.
 */
package app.core;

import android.net.Uri;

public final class UriResultCallback implements ResultCallback {
    private ConversationFragment controller;

    @Override
    public final void onResult(Object result) {
        ConversationFragment controller = this.controller;
        Uri uri = (Uri) result;
        HostActivity context = controller.getHostActivity();

        // A null Uri or a missing host activity ends the call with no work and no error.
        if (uri != null && context != null) {
            UploadCallback task = new UploadCallback(controller, context);
            TaskRunner.execute(new CopyUriToCacheTask(context, uri, task));
        }

    }

    public UriResultCallback(ConversationFragment controller) {
        super();
        this.controller = controller;
    }
}
