/*
 * Wraps a Jackson-read response. The "data" and "result" keys go to the BaseApiResponse
 * constructor, and the "errors" array is kept here. Callers read the payload through retrieveData
 * and an error view through retrieveError.
 */
package com.dorrifen.banking.android.idc.sbg.network.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorrifen.banking.uplift.model.BaseApiResponse;
import com.dorrifen.banking.uplift.model.BaseError;
import com.dorrifen.banking.uplift.model.ErrorResultV2;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class IDCWebResponse<DATA, E extends BaseError> extends BaseApiResponse<DATA, E> {
    @JsonProperty("errors")
    private IDCError[] errors;

    @JsonCreator
    public IDCWebResponse(@JsonProperty("data") DATA data, @JsonProperty("result") E result) {
        super(data, result);
    }

    @Override
    public DATA retrieveData() {
        return getData();
    }

    @Override
    public E retrieveError() {
        // Builds a new ErrorResultV2 from the errors array on each call and does not use the
        // result given to the constructor. Because the cast is unchecked, E must be a type that an
        // ErrorResultV2 can stand in for.
        ErrorResultV2 error = new ErrorResultV2<>();
        error.setErrors(errors);
        return (E) error;
    }
}
