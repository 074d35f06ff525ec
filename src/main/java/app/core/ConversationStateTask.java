/*
 * Loads the conversation record by id and, when one is found, overwrites its state and saves it
 * back through the repository.
 */
package app.core;

import com.evdedex.api.response.types.ConversationState;

/** Stores the new state of a conversation. */
public final class ConversationStateTask implements Runnable {
    private final ConversationRepository conversations;
    private final String conversationId;
    private final ConversationState state;

    public ConversationStateTask(ConversationRepository conversations, String conversationId, ConversationState state) {
        this.conversations = conversations;
        this.conversationId = conversationId;
        this.state = state;
    }

    @Override
    public void run() {
        ConversationRecord record = conversations.findConversation(conversationId);
        // An unknown id writes nothing, so this task never creates a record.
        if (record != null) {
            record.state = state;
            conversations.saveConversation(record);
        }
    }
}
