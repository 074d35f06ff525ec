package com.dorrifen.banking.sbg.quickbalance.model;

/** Asks for the balances of the accounts registered under the token. */
public class QBGetBalanceRequest extends QBRequest {
    public QBGetBalanceRequest(String token) {
        super(null, token);
    }
}
