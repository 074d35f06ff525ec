package app.core;

import com.dorrifen.banking.android.chat.base.ChatType;

/**
 * Gives the client for a chat service; null when the service has none.
 */
public interface ChatClientProvider {

    ChatClient getClient(ChatType type);
}
