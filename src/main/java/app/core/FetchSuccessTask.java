package app.core;

import java.util.List;

/** The history search answered: the notified conversations are updated together with those it found. */
public final class FetchSuccessTask implements Runnable {
    private final ConversationChangeNotificationHandler handler;
    private final List<ConversationData> found;
    private final List<ConversationData> notified;

    public FetchSuccessTask(ConversationChangeNotificationHandler handler, List<ConversationData> found, List<ConversationData> notified) {
        this.handler = handler;
        this.found = found;
        this.notified = notified;
    }

    @Override
    public void run() {
        handler.fetchHistory(notified, found);
    }
}
