package app.core;

/** Tells the host app (on the main thread) that the feedback (CSAT) screen was left with Back. */
public final class FeedbackBackPressedTask implements Runnable {
    private final CallbackDispatcher dispatcher;

    public FeedbackBackPressedTask(CallbackDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.onCsatSkipped();
    }
}
