package com.dorrifen.banking.myinvitation.services.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields every invitations request carries: the client API version and the device.
 */
public abstract class MyInvitationRequest {
    public final String clientApiVersion;
    public final String deviceID;

    protected MyInvitationRequest(Builder builder) {
        this.clientApiVersion = builder.clientApiVersion;
        this.deviceID = builder.deviceID;
    }

    /** The request's fields in the order they are sent. */
    public Map<String, String> toParameters() {
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("clientApiVersion", clientApiVersion);
        parameters.put("deviceID", deviceID);
        return parameters;
    }

    public abstract static class Builder {
        String clientApiVersion;
        String deviceID;

        public Builder clientApiVersion(String clientApiVersion) {
            this.clientApiVersion = clientApiVersion;
            return this;
        }

        public Builder deviceID(String deviceID) {
            this.deviceID = deviceID;
            return this;
        }
    }
}
