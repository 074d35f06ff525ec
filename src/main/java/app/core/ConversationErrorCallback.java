/*
 * Logs a failed close, reported as a null record, and still runs the handler's completion step, so
 * the notification flow continues.
 */
package app.core;

import com.evdedex.infra.errors.ErrorCode;

/** A conversation that could not be closed still counts as done. */
public final class ConversationErrorCallback implements AsyncTask2.ResultCallback<ConversationRecord> {
    private final ConversationChangeNotificationHandler handler;

    public ConversationErrorCallback(ConversationChangeNotificationHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(ConversationRecord record) {
        // A non-null record means the close succeeded, and nothing is done here.
        if (record == null) {
            Logger4.e("ExConversationChangeNotificationResponseHandler", ErrorCode.ERR_000000C1, "closing the conversation failed", null);
            handler.onConversationCompleted();
        }
    }
}
