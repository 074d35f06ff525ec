package com.dorrifen.banking.pushnotification.services.model;

import com.dorrifen.banking.commons.transaction.WBGResponse;

/**
 * The bank's answer: the token it now holds for this device, or errors.
 */
public class PushRegistrationResponse extends WBGResponse {

    private String deviceToken;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
