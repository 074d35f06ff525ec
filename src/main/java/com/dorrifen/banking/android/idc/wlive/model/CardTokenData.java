/*
 * Pairs a customer token with a CardIssuerPublicCertificate read from JSON, skipping unknown keys.
 * It has setters for both values and, unlike CardData and CardDetailsData, does not implement
 * Serializable.
 */
package com.dorrifen.banking.android.idc.wlive.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class CardTokenData {
    private String customerToken;
    private CardIssuerPublicCertificate cardIssuerPublicCertificate;

    public final String getCustomerToken() {
        return customerToken;
    }

    public final void setCustomerToken(String customerToken) {
        this.customerToken = customerToken;
    }

    public final CardIssuerPublicCertificate getCardIssuerPublicCertificate() {
        return cardIssuerPublicCertificate;
    }

    public final void setCardIssuerPublicCertificate(CardIssuerPublicCertificate cardIssuerPublicCertificate) {
        this.cardIssuerPublicCertificate = cardIssuerPublicCertificate;
    }
}
