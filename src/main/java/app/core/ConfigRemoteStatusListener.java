package app.core;

import com.dorrifen.banking.commons.config.event.ConfigRemoteStatus;

import java.util.EventListener;

/**
 * The interface definition for a callback to be invoked when the remote configuration status changes.
 */
public interface ConfigRemoteStatusListener extends EventListener {

    /**
     * Called when the remote configuration status is updated.
     * @param status The remote configuration status.
     */
    void onStatusChanged(ConfigRemoteStatus status);
}
