package app.core;

import android.content.Context;
import android.content.Intent;

/** On a new assigned agent or a completed authentication, the conversation reloads its agent. */
public final class AgentChangedHandler implements EventBus2.EventListener2 {
    private final ConversationFragment fragment;

    public AgentChangedHandler(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refreshScreen();
    }
}
