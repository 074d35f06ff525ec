/*
 * Carries a Connect session id and its call token, and builds the form body, keyed sessionId and
 * token, that withdraws that token.
 */
package com.dorrifen.banking.sgb.connect.services.model;

import app.core.RequestBody;

/**
 * Withdraws the call token given to a Connect session.
 */
public final class PhoneCancelRequest {
    private final String sessionId;
    private final String token;

    public PhoneCancelRequest(String sessionId, String token) {
        this.sessionId = sessionId;
        this.token = token;
    }

    public RequestBody getFormBody() {
        return RequestBody.form("sessionId", sessionId, "token", token);
    }
}
