/*
 * Delivers one error to a callback when run. With a null callback, running it does nothing.
 */
package app.core;

import com.dorrifen.banking.commons.model.SBGError;

public final class ErrorPoster implements Runnable {
    private ErrorCallback callback;
    private SBGError error;

    public ErrorPoster(ErrorCallback callback, SBGError error) {
        this.callback = callback;
        this.error = error;
    }

    @Override public final void run() {
        if (this.callback != null) {
            this.callback.onError(this.error);
        }
    }
}
