package com.dorrifen.banking.sgb.connect.services.model;

import app.core.RequestBody;

/**
 * Asks the phone-token service for a call token: the Connect session, the call intent (a
 * service's id or a Connect link's id) and the caller's region ("au" or "os").
 */
public final class PlaceCallRequest {
    private final String sessionId;
    private final String callIntentId;
    private final String location;

    public PlaceCallRequest(String sessionId, String callIntentId, String location) {
        this.sessionId = sessionId;
        this.callIntentId = callIntentId;
        this.location = location;
    }

    public RequestBody getFormBody() {
        return RequestBody.form("sessionId", sessionId, "callIntentId", callIntentId, "location", location);
    }
}
