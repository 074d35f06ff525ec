/*
 * Carries four JSON values, iEEKPublicKey, iDEKEncryptedCustomerData, issuerPublicKeyHash and
 * issueDate, and skips unknown keys. JsonPropertyOrder fixes the order in which these keys are
 * written when Jackson serializes the object.
 */
package com.dorrifen.banking.android.idc.wlive.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({"iEEKPublicKey", "iDEKEncryptedCustomerData", "issuerPublicKeyHash", "issueDate"})
public final class CardDetailsPayload implements Serializable {
    private CardDetailsECPublicKey IEEKPublicKey;
    private String IDEKEncryptedCustomerData;
    private String issuerPublicKeyHash;
    private Long issueDate;

    public Long getIssueDate() {
        return issueDate;
    }

    public String getIssuerPublicKeyHash() {
        return issuerPublicKeyHash;
    }

    // The explicit names let the mixed-case keys bind on read; otherwise Jackson would derive a
    // name from the setter with its leading capitals lowercased. Both setters are private, so code
    // outside the class can only read these two values.
    @JsonProperty("iDEKEncryptedCustomerData")
    private void setIDEKEncryptedCustomerData(String iDEKEncryptedCustomerData) {
        this.IDEKEncryptedCustomerData = iDEKEncryptedCustomerData;
    }

    @JsonProperty("iEEKPublicKey")
    private void setIEEKPublicKey(CardDetailsECPublicKey IEEKPublicKey) {
        this.IEEKPublicKey = IEEKPublicKey;
    }

    public String getIDEKEncryptedCustomerData() {
        return IDEKEncryptedCustomerData;
    }

    public CardDetailsECPublicKey getIEEKPublicKey() {
        return IEEKPublicKey;
    }

}
