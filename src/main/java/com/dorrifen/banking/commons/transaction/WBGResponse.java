package com.dorrifen.banking.commons.transaction;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A back-end answer; a non-empty error list means the call failed.
 */
public class WBGResponse implements Serializable {

    private ArrayList<WBGError> errors;

    public ArrayList<WBGError> getErrors() {
        return errors;
    }

    public void setErrors(ArrayList<WBGError> errors) {
        this.errors = errors;
    }
}
