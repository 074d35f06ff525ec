package app.core;

/** Tells the host app (on the main thread) the result of the feedback (CSAT) screen. */
public final class FeedbackResultTask implements Runnable {
    private final CallbackDispatcher dispatcher;
    private final String url;
    private final int returnCode;

    public FeedbackResultTask(CallbackDispatcher dispatcher, String url, int returnCode) {
        this.dispatcher = dispatcher;
        this.url = url;
        this.returnCode = returnCode;
    }

    @Override
    public void run() {
        dispatcher.onCsatSubmitted(url, returnCode);
    }
}
