package app.core;

/** Tells the host app (on the main thread) that the feedback (CSAT) screen was dismissed. */
public final class CsatClosedTask implements Runnable {
    private final CallbackDispatcher dispatcher;

    public CsatClosedTask(CallbackDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.onCsatDismissed();
    }
}
