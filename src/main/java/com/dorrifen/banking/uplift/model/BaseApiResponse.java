package com.dorrifen.banking.uplift.model;

/**
 * A back-end answer: its data and its error part, each read the way the answer's type says.
 */
public abstract class BaseApiResponse<DATA, E extends BaseError> {
    private final DATA data;
    private final E result;

    protected BaseApiResponse(DATA data, E result) {
        this.data = data;
        this.result = result;
    }

    public DATA getData() {
        return data;
    }

    public abstract DATA retrieveData();

    public abstract E retrieveError();
}
