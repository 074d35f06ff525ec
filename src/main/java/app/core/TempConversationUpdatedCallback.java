package app.core;

/** The temp conversation was stored under its server id: its dialog and messages follow. */
public final class TempConversationUpdatedCallback implements AsyncTask2.ResultCallback<ConversationRecord> {
    private final ConversationChangeNotificationHandler handler;
    private final ConversationData data;

    public TempConversationUpdatedCallback(ConversationChangeNotificationHandler handler, ConversationData data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void onResult(ConversationRecord record) {
        handler.finishUpdatingMessages(data);
    }
}
