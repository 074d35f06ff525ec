package app.core;

import android.content.Intent;

/**
 * Callbacks of the bank's chat glue.
 */
public final class ChatCallbacks {

    private ChatCallbacks() {
    }

    /** Gets the chat broadcasts (LP_ON_*_INTENT_ACTION and the like) that ChatUtil hands on. */
    public interface Listener {
        void onReceive(Intent intent);
    }
}
