package com.dorrifen.banking.commons.config.event;

/**
 * Outcome of a remote config check: new config loaded, nothing new, or the check could not run.
 */
public enum ConfigRemoteStatus {
    UPDATED,
    IGNORED,
    FAILED
}
