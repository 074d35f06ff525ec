package com.evdedex.infra.network.http;

/** An HTTP answer whose status is not 2xx, with its body. */
public class HttpException extends Exception {
    private final int code;
    private final String body;

    public HttpException(int code, String body) {
        super("HTTP " + code + ", body: " + body);
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
