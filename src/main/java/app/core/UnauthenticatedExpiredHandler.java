package app.core;

import android.content.Context;
import android.content.Intent;

/** The unauthenticated consumer expired and a new one was made: the conversation tells the user. */
public final class UnauthenticatedExpiredHandler implements EventBus2.EventListener2 {
    private final ConversationFragment fragment;

    public UnauthenticatedExpiredHandler(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.isAdded()) {
            UnauthUserDialog.newInstance().show(fragment.getChildFragmentManager(), "UnauthUserDialog");
        }
    }
}
