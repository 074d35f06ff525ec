/*
 * Holds card values read from JSON. The uppercase "PAN" and "CVV" keys are mapped by annotation,
 * name and expiryDate take their keys from the getter names, and unknown keys are skipped.
 */
package com.dorrifen.banking.android.idc.wlive.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class CardData implements Serializable {
    @JsonProperty("PAN")
    private String pan;

    private String name;

    @JsonProperty("CVV")
    private String cvv;

    private String expiryDate;

    public final String getPan() {
        return pan;
    }

    public final String getName() {
        return name;
    }

    public final String getCvv() {
        return cvv;
    }

    public final String getExpiryDate() {
        return expiryDate;
    }
}
