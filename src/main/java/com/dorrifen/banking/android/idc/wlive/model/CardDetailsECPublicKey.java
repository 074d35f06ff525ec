package com.dorrifen.banking.android.idc.wlive.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The issuer's ephemeral EC public key of a card details answer: its coordinates in URL-safe
 * Base64.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class CardDetailsECPublicKey implements Serializable {
    private String x;
    private String y;

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }
}
