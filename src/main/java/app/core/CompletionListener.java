package app.core;

import com.squareup.picasso.Callback;

/**
 * Callback that listens for the completion of an asynchronous operation (a Picasso load).
 */
public interface CompletionListener extends Callback {
    @Override
    default void onSuccess() {
        onComplete();
    }

    /**
     * Called when the asynchronous operation finishes without error.
     */
    void onComplete();

    /**
     * Receives the exception that stopped the operation.
     */
    void onError(Exception exc);
}
