package app.core;

/** Hands an unread count to its request's callback (posted to the main thread). */
public final class UnreadCountCallbackTask implements Runnable {
    private final UnreadCountRequest request;
    private final int total;

    public UnreadCountCallbackTask(UnreadCountRequest request, int total) {
        this.request = request;
        this.total = total;
    }

    @Override
    public void run() {
        request.callback.onSuccess(total);
    }
}
