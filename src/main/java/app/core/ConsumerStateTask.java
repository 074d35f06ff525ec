package app.core;

/**
 * Sends a consumer message of the brand through the messaging layer's send path, with its
 * metadata (may be null); onSent (may be null) runs once the send has been started.
 */
public final class ConsumerStateTask implements Runnable {
    private final ConsumerState consumerState;
    private final OutgoingMessage message;
    private final String targetId;
    private final String brandId;
    private final ArrayWrapper metadata;
    private final Runnable onSent;

    public ConsumerStateTask(ConsumerState consumerState, OutgoingMessage message, String targetId, String brandId, ArrayWrapper metadata, Runnable onSent) {
        this.consumerState = consumerState;
        this.message = message;
        this.targetId = targetId;
        this.brandId = brandId;
        this.metadata = metadata;
        this.onSent = onSent;
    }

    @Override
    public void run() {
        consumerState.sendMessage(targetId, brandId, message, metadata);
        if (onSent != null) {
            onSent.run();
        }
    }
}
