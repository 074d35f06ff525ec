/*
 * Receives typing broadcasts and updates the conversation fragment's agent typing indicator from
 * the "is_typing" and "originator_id" extras.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.evdedex.infra.LPConversationsHistoryStateToDisplay;

public final class TypingIndicatorListener implements EventBus2.EventListener2 {
    private ConversationFragment conversation;

    @Override
    public final void onReceive(Context context, Intent intent) {
        ConversationFragment conversation = this.conversation;
        // A missing extra counts as not typing, so such an event clears the indicator.
        boolean isTyping = intent.getBooleanExtra("is_typing", false);
        String originatorId = intent.getStringExtra("originator_id");

        // Only typing-on events are filtered; a stop event always reaches the fragment, so an
        // indicator already showing can still be cleared.
        if (isTyping) {
            // Typing is not shown without a chat state or while the history is shown as closed
            ChatState2 state = conversation.viewParams;
            if (state == null || state.historyStateToDisplay == LPConversationsHistoryStateToDisplay.CLOSE) {
                return;
            }
        }

        conversation.setAgentTyping(isTyping, originatorId);
    }

    public TypingIndicatorListener(ConversationFragment conversation) {
        super();
        this.conversation = conversation;
    }

}
