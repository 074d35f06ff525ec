package com.dorrifen.banking.pushnotification.services.model;

/**
 * Registers this device's push token with the bank, so that alerts can be sent to it.
 */
public class PushRegistrationRequest {

    private String deviceToken;
    private String deviceId;
    private String platform = "ANDROID";

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPlatform() {
        return platform;
    }
}
