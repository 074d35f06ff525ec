package app.core;

/** Tells the host app (on the main thread) that the conversation screen was closed. */
public final class ConversationClosedTask implements Runnable {
    private final CallbackDispatcher dispatcher;

    public ConversationClosedTask(CallbackDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.onConversationFragmentClosed();
    }
}
