package app.core;

import java.util.Map;

/**
 * In read-ack mode the consumer's read receipts mark the agent's messages read: after a batch of a
 * brand's messages the kept unread counts of its conversations (UnreadCountRequest.unreadCounts)
 * are cleared.
 */
public final class ClearUnreadRequest {
    private final ConsumerState state;
    private final String brandId;

    public ClearUnreadRequest(ConsumerState state, String brandId) {
        this.state = state;
        this.brandId = brandId;
    }

    public void send() {
        Map<String, Integer> counts = UnreadCountRequest.unreadCounts;
        if (counts == null) {
            return;
        }
        for (ConversationRecord conversation : state.conversationStore.conversationsById.values()) {
            if (brandId.equals(conversation.brandId)) {
                counts.remove(conversation.conversationId);
            }
        }
    }
}
