package app.core;

/**
 * Callback that listens for the completion of an asynchronous operation.
 */
public interface CompletionListener {
    /**
     * Called when the asynchronous operation finishes without error.
     */
    void onComplete();

    /**
     * Receives the exception that stopped the operation.
     */
    void onError(Exception exc);
}
