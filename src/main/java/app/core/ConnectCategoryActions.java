package app.core;

import com.dorrifen.banking.commons.model.SBGError;

import org.qualaro.bank.felix.model.CallIntentMenuCategoryDMO;

/**
 * What the Connect screens ask of their host: the category chosen, errors, and the chat.
 */
public interface ConnectCategoryActions {

    void onCategorySelected(CallIntentMenuCategoryDMO category);

    void onError(SBGError error);

    /** Starts the chat again for the screen on top. */
    void onRefresh();

    /** The chat session id the screen was opened with, or null. */
    String getLpSessionId();

    void startChatConversation(String sessionId, boolean refresh);
}
