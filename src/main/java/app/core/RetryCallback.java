package app.core;

/** What a try-again button does. */
public interface RetryCallback {
    void retry();
}
