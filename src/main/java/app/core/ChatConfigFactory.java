package app.core;

import com.dorrifen.banking.android.chat.base.ChatType;

/**
 * Gives the configuration of a chat service.
 */
public interface ChatConfigFactory {

    ChatConfig getChatConfig(ChatType chatType);
}
