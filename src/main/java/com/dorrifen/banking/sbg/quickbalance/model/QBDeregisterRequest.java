package com.dorrifen.banking.sbg.quickbalance.model;

/** Turns quick balance off for the token's registration. */
public class QBDeregisterRequest extends QBRequest {
    public QBDeregisterRequest(String token) {
        super(null, token);
    }
}
