package app.core;

import com.dorrifen.banking.android.chat.livechat.compass.model.LiveChatTokenRequest;

/**
 * The bank's chat token service (Compass), registered in CommonsRegistry.
 */
public interface TokenServiceAdapter {

    /** Asks for a chat token; the answer, success or error, goes to the callback. */
    void requestToken(LiveChatTokenRequest request, TokenCallback callback);
}
