package com.dorrifen.banking.android.chat.base.domain;

/**
 * A message that asks the app to open a chat; LiveChatMessage is the live chat's.
 */
public interface ChatMessage {
}
