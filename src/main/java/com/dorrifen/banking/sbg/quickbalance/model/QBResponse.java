package com.dorrifen.banking.sbg.quickbalance.model;

/** A quick balance answer: its status, and the error code when it failed. */
public class QBResponse {
    private String status;
    private String errorCode;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /** Whether the service did what was asked. */
    public boolean isSuccess() {
        return "OK".equals(status);
    }
}
