package app.core;

import com.evdedex.api.response.types.CSAT;

/** Stores that the feedback (CSAT) screen was shown for the conversation. */
public final class DialogUpdateTask implements Runnable {
    private final DialogRecord2 conversations;
    private final String conversationId;

    public DialogUpdateTask(DialogRecord2 conversations, String conversationId) {
        this.conversations = conversations;
        this.conversationId = conversationId;
    }

    @Override
    public void run() {
        conversations.updateCsatStatus(conversationId, CSAT.CSAT_SHOW_STATUS.SHOWN);
    }
}
