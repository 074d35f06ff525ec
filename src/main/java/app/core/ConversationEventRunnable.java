package app.core;

/**
 * Builds the event only when run and sends it over the socket. Nothing is returned or retried.
 */
public final class ConversationEventRunnable implements Task {
    private String conversationId;
    private String dialogId;
    private int eventType;
    private int eventState;

    public ConversationEventRunnable(String conversationId, String dialogId, int eventType, int eventState) {
        this.conversationId = conversationId;
        this.dialogId = dialogId;
        this.eventType = eventType;
        this.eventState = eventState;
    }

    @Override
    public final void run() {
        ConversationEvent event = new ConversationEvent(this.conversationId, this.dialogId, this.eventType, this.eventState);
        SocketManager.getInstance().send(event);

    }
}
