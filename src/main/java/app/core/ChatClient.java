package app.core;

import android.content.IntentFilter;

/**
 * A chat service client, as handed out by ChatClientProvider.
 */
public interface ChatClient {

    void configure(ChatSettings settings);

    /** The broadcast actions the client sends. */
    IntentFilter getIntentFilter();
}
