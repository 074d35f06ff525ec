package app.core;

/** Tells the host app, through the dispatcher, that a conversation started (posted to the main thread). */
public final class EventPost implements Runnable {
    private final CallbackDispatcher dispatcher;
    private final ConversationUpdatedEvent event;

    public EventPost(CallbackDispatcher dispatcher, ConversationUpdatedEvent event) {
        this.dispatcher = dispatcher;
        this.event = event;
    }

    @Override
    public void run() {
        dispatcher.onConversationStarted(event);
    }
}
