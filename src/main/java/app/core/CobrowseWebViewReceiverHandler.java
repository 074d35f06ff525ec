package app.core;

import android.content.Context;
import android.content.Intent;

/** A co-browse join or action from the message list: the conversation opens or forwards it. */
public final class CobrowseWebViewReceiverHandler implements EventBus2.EventListener2 {
    private final ConversationFragment fragment;

    public CobrowseWebViewReceiverHandler(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.handleCobrowseIntent(intent);
    }
}
