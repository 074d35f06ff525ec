package com.dorrifen.banking.commons.http.akamai;

import java.io.Serializable;

/**
 * An error page served by Akamai in place of a response; it names its error id and client.
 */
public class AkamaiError implements Serializable {

    private static final long serialVersionUID = 1L;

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
