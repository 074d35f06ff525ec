/*
 * Receives an error; ErrorPoster calls it on the main thread.
 */
package app.core;

import com.dorrifen.banking.commons.model.SBGError;

public interface ErrorCallback {
    void onError(SBGError error);
}
