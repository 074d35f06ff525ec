/*
 * Task that, when executed, wraps the stored account, conversation id, rating and scale in a
 * ConversationEvent and sends it through the shared SocketManager; nothing is sent before execute
 * runs.
 */
package app.core;

public final class ConversationEventRunnable implements Task {
    private AccountInfo account;
    private String conversationId;
    private int rating;
    private int scale;

    public ConversationEventRunnable(AccountInfo account, String conversationId, int rating, int scale) {
        this.account = account;
        this.conversationId = conversationId;
        this.rating = rating;
        this.scale = scale;
    }

    @Override
    public final void execute() {
        ConversationEvent event = new ConversationEvent(this.account, this.conversationId, this.rating, this.scale);
        SocketManager.getInstance().send(event);

    }
}
