package com.dorrifen.banking.uplift.model;

/**
 * A back end's answer as the API client read it: the parsed body, whether the status was one of
 * the request's success statuses, and the status code.
 */
public final class NetworkResponse<T> {
    private T result;
    private boolean successful;
    private int code;

    public NetworkResponse(T result, boolean successful, int code) {
        this.result = result;
        this.successful = successful;
        this.code = code;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
