package app.core;

/** Puts the focus back into the message input once a child screen closed. */
public final class EnterMessageFocusRunnable implements Runnable {
    private final ConversationFragment fragment;

    public EnterMessageFocusRunnable(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.enterMessage != null) {
            fragment.enterMessage.requestInputFocus();
        }
    }
}
