package app.core;

import android.content.Context;
import android.content.Intent;

/** A co-browse invitation or state change arrived: the conversation reloads its dialog's agent. */
public final class CobrowseReceivedHandler implements EventBus2.EventListener2 {
    private final ConversationFragment fragment;

    public CobrowseReceivedHandler(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refreshScreen();
    }
}
