package com.dorrifen.banking.android.logon.compass.registration.model;

import com.dorrifen.banking.commons.transaction.WBGResponse;

/**
 * The answer to a quick-logon registration: the token the device logs on with, or errors.
 */
public class LogonRegistrationResponse extends WBGResponse {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
