/*
 * Holds one error entry read by Jackson from a response: the JSON "code" key fills code, the
 * "message" key fills title, and unknown keys are skipped.
 */
package com.dorrifen.banking.android.idc.sbg.network.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorrifen.banking.commons.model.SBGError;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class IDCError implements Serializable, SBGError {
    @JsonProperty("code")
    private String code;
    @JsonProperty("message")
    private String title;

    public final String getCode() {
        return code;
    }

    public final String getTitle() {
        return title;
    }
}
