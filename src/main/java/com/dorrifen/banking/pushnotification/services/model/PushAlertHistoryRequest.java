package com.dorrifen.banking.pushnotification.services.model;

/**
 * Asks for the alerts that were sent to this device's push token.
 */
public class PushAlertHistoryRequest {

    private String deviceToken;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
