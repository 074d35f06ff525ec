package app.core;

import android.view.accessibility.AccessibilityEvent;

/** Gives the accessibility focus back to the message list once a child screen closed. */
public final class ListFocusRunnable implements Runnable {
    private final ConversationFragment fragment;

    public ListFocusRunnable(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.messageList != null) {
            fragment.messageList.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }
}
