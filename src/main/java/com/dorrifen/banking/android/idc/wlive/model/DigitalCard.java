package com.dorrifen.banking.android.idc.wlive.model;

import com.dorrifen.banking.android.idc.sbg.model.Header;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The signed part of a card details answer: header, payload and the signature over them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class DigitalCard implements Serializable {
    private Header header;
    private CardDetailsPayload payload;
    private String signature;

    public Header getHeader() {
        return header;
    }

    public CardDetailsPayload getPayload() {
        return payload;
    }

    public String getSignature() {
        return signature;
    }
}
