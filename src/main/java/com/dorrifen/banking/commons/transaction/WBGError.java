package com.dorrifen.banking.commons.transaction;

import java.io.Serializable;

/**
 * One error in a back-end answer: its code and the text to show.
 */
public class WBGError implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
