package app.core;

/**
 * Tells the host app (on the main thread) that the brand's off hours began or ended, as
 * TtrManager.handleOffHours finds them. The conversations' store it is handed needs nothing here:
 * the host is told through the consumer state's dispatcher.
 */
public final class OffHoursTask implements Runnable {
    private final boolean offHours;

    public OffHoursTask(ConversationRepository conversations, boolean offHours) {
        this.offHours = offHours;
    }

    @Override
    public void run() {
        SdkInstance.getInstance().consumerState.callbackDispatcher.onOffHoursChanged(offHours);
    }
}
