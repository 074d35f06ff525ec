package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands every chat broadcast it receives to its listener.
 */
public final class ChatReceiver extends BroadcastReceiver {

    private final IntentListener listener;

    public ChatReceiver(IntentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onIntentReceived(intent);
        }
    }

    /** A ChatCallbacks.Listener under the name the chat screens implement. */
    public interface IntentListener extends ChatCallbacks.Listener {
        void onIntentReceived(Intent intent);

        @Override
        default void onReceive(Intent intent) {
            onIntentReceived(intent);
        }
    }
}
