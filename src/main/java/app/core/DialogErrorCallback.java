/*
 * Logs a close task that gave no dialog, naming the handler's brand; a non-null result does
 * nothing here.
 */
package app.core;

import com.evdedex.infra.errors.ErrorCode;

/** A dialog that could not be closed is logged. */
public final class DialogErrorCallback implements AsyncTask2.ResultCallback<Dialog2> {
    private final ConversationChangeNotificationHandler handler;

    public DialogErrorCallback(ConversationChangeNotificationHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(Dialog2 closed) {
        if (closed == null) {
            // The handler's brandId is read when the failure is seen, not when the callback is
            // built.
            Logger4.e("ExConversationChangeNotificationResponseHandler", ErrorCode.ERR_000000C1, "closing the dialog failed for brand " + handler.brandId, null);
        }
    }
}
