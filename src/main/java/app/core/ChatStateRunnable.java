package app.core;

import com.dorrifen.banking.android.chat.ChatConstants;

import org.qualaro.bank.felix.activity.ConnectCategoriesActivity;

/** No conversation is running: the Connect chat button goes back to its inactive state. */
public final class ChatStateRunnable implements Runnable {
    private final ConnectCategoriesActivity activity;

    public ChatStateRunnable(ConnectCategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ConnectCategoriesActivity.updateChatIcon(activity, ChatConstants.ChatIconState.CHAT_INACTIVE_STATE);
    }
}
