package app.core;

import java.util.List;

/** The history search failed: only the notified conversations are updated. */
public final class FetchErrorTask implements Runnable {
    private final ConversationChangeNotificationHandler handler;
    private final Exception error;
    private final List<ConversationData> notified;

    public FetchErrorTask(ConversationChangeNotificationHandler handler, Exception error, List<ConversationData> notified) {
        this.handler = handler;
        this.error = error;
        this.notified = notified;
    }

    @Override
    public void run() {
        Logger4.w("ExConversationChangeNotificationResponseHandler", "history search failed", error);
        handler.fetchHistory(notified, null);
    }
}
