package com.dorrifen.banking.sbg.quickbalance.model;

/** The answer to register: the quick balance token that later calls carry. */
public class QBRegisterResponse extends QBResponse {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
