package com.dorrifen.banking.android.idc.sbg.model;

import com.dorrifen.banking.android.idc.wlive.model.DeviceECPublicKey;

/**
 * The payload of a card details request as the request body carries it; the device public key
 * and the request type are left out (null) when the customer token names the device.
 */
public final class DevicePayload {
    public String customerToken;
    public String deviceRequestDate;
    public DeviceECPublicKey devicePublicKey;
    public String deviceRequestType;

    public DevicePayload() {
    }

    public DevicePayload(String customerToken, String deviceRequestDate, DeviceECPublicKey devicePublicKey, String deviceRequestType) {
        this.customerToken = customerToken;
        this.deviceRequestDate = deviceRequestDate;
        this.devicePublicKey = devicePublicKey;
        this.deviceRequestType = deviceRequestType;
    }
}
