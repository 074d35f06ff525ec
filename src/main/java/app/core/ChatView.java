package app.core;

import android.app.Activity;
import android.content.Context;

import com.dorrifen.banking.android.chat.livechat.compass.model.LiveChatTokenResponse;
import com.dorrifen.banking.android.chat.livechat.domain.LiveChatLaunchAttributes;

/**
 * The chat screen as ChatUtil drives it.
 */
public interface ChatView {

    void initView(Context context);

    /** Reports the number of unread chat messages. */
    void setIndicator(ResultCallback<Integer, Exception> callback);

    /** Reports whether the chat may be dismissed. */
    void confirmDismiss(ResultCallback<Boolean, Exception> callback);

    void closeChat();

    void hideChat(Activity activity);

    /** Gives the running chat a refreshed token. */
    void setJwtToken(String jwtToken);

    /** Opens the live chat with the token the token service issued. */
    void startLiveChat(Activity activity, LiveChatLaunchAttributes attributes, LiveChatTokenResponse tokenResponse);
}
