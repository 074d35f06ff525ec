package app.core;

/**
 * The query of all of a dialog's messages for a conversation that the history search (INCA)
 * found, rather than a change notification.
 */
public final class IncaQueryTask extends MessageQueryTask {
    public IncaQueryTask(ConsumerState consumerState, String brandId, String conversationId, String dialogId, boolean show) {
        super(consumerState, brandId, conversationId, dialogId, -1, show);
    }
}
