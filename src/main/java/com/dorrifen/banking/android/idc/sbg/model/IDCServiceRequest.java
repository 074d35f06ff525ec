/*
 * Carries a card details request body in six public mutable fields. The empty constructor leaves
 * every field null, for filling field by field. The six-argument constructor sets each field from
 * the argument in the same position.
 */
package com.dorrifen.banking.android.idc.sbg.model;

/**
 * The body of a card details request.
 */
public final class IDCServiceRequest {
    public String clientApiVersion;
    public String apSessionId;
    public String cardIndex;
    public DeviceHeader deviceHeader;
    public DevicePayload devicePayload;
    public String deviceSignature;

    public IDCServiceRequest() {
    }

    public IDCServiceRequest(String clientApiVersion, String apSessionId, String cardIndex, DeviceHeader deviceHeader,
            DevicePayload devicePayload, String deviceSignature) {
        this.clientApiVersion = clientApiVersion;
        this.apSessionId = apSessionId;
        this.cardIndex = cardIndex;
        this.deviceHeader = deviceHeader;
        this.devicePayload = devicePayload;
        this.deviceSignature = deviceSignature;
    }
}
