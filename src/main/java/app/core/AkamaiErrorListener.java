package app.core;

import com.dorrifen.banking.commons.http.akamai.AkamaiError;

/**
 * Told when a request was blocked by the Akamai edge.
 */
public interface AkamaiErrorListener {

    void onAkamaiError(AkamaiError error);
}
