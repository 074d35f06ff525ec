package com.dorrifen.banking.android.logon.compass.registration.model;

import com.dorrifen.banking.commons.transaction.WBGResponse;

/**
 * The answer to a quick-logon deregistration: whether the token was removed, or errors.
 */
public class LogonDeregistrationResponse extends WBGResponse {
    private boolean deregistered;

    public boolean isDeregistered() {
        return deregistered;
    }

    public void setDeregistered(boolean deregistered) {
        this.deregistered = deregistered;
    }
}
