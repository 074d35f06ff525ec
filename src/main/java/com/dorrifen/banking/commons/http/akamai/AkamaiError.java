package com.dorrifen.banking.commons.http.akamai;

import java.io.Serializable;

/**
 * A request the Akamai edge blocked: the error id and client reference it returned.
 */
public final class AkamaiError implements Serializable {

    private final String wbcErrorId;
    private final String wbcErrorClient;

    public AkamaiError(String wbcErrorId, String wbcErrorClient) {
        this.wbcErrorId = wbcErrorId;
        this.wbcErrorClient = wbcErrorClient;
    }

    public String getWbcErrorId() {
        return wbcErrorId;
    }

    public String getWbcErrorClient() {
        return wbcErrorClient;
    }
}
