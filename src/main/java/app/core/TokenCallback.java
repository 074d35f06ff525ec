package app.core;

import com.dorrifen.banking.android.chat.base.domain.ChatTokenResponse;

/**
 * Gets the token service's answer.
 */
public interface TokenCallback {

    void onTokenResponse(ChatTokenResponse response);
}
