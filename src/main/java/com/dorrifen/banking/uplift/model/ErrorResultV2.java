package com.dorrifen.banking.uplift.model;

import com.dorrifen.banking.commons.model.SBGError;

/**
 * The errors a back-end answer lists; null when it lists none.
 */
public class ErrorResultV2<T extends SBGError> implements BaseError {
    private T[] errors;

    public T[] getErrors() {
        return errors;
    }

    public void setErrors(T[] errors) {
        this.errors = errors;
    }
}
