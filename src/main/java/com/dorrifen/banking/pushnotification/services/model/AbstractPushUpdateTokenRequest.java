package com.dorrifen.banking.pushnotification.services.model;

/**
 * Replaces a push token the bank already holds with the device's new one.
 */
public abstract class AbstractPushUpdateTokenRequest {

    private String oldDeviceToken;
    private String newDeviceToken;

    public String getOldDeviceToken() {
        return oldDeviceToken;
    }

    public void setOldDeviceToken(String oldDeviceToken) {
        this.oldDeviceToken = oldDeviceToken;
    }

    public String getNewDeviceToken() {
        return newDeviceToken;
    }

    public void setNewDeviceToken(String newDeviceToken) {
        this.newDeviceToken = newDeviceToken;
    }
}
