package com.dorrifen.banking.sgb.connect.services.model;

import com.dorrifen.banking.commons.transaction.WBGResponse;

/**
 * The phone-token service's answer: the contact centre's status ("OPEN" when it takes calls), the
 * number to dial and the token that identifies the caller, or errors.
 */
public class PlaceCallResponse extends WBGResponse {
    private String contactCentreStatus;
    private String phoneNumber;
    private String token;

    public String getContactCentreStatus() {
        return contactCentreStatus;
    }

    public void setContactCentreStatus(String contactCentreStatus) {
        this.contactCentreStatus = contactCentreStatus;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
