package com.dorrifen.banking.android.chat;

/**
 * Chat values shared by the screens that host the chat button.
 */
public final class ChatConstants {

    private ChatConstants() {
    }

    /** What the chat button shows: no conversation, a conversation, or one with unread messages. */
    public enum ChatIconState {
        CHAT_INACTIVE_STATE,
        CHAT_ACTIVE_STATE,
        CHAT_ACTIVE_UNREAD_MESSAGES_STATE
    }
}
