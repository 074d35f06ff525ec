package com.dorrifen.banking.android.chat.base.domain;

/**
 * The answer of a chat token service; LiveChatTokenResponse is the live chat's.
 */
public interface ChatTokenResponse {
}
