package com.dorrifen.banking.commons.http;

import java.util.concurrent.ConcurrentHashMap;

/**
 * An HTTP status code. There is one instance per code, so statuses compare with == as well as
 * equals.
 */
public final class HttpStatus {

    private static final ConcurrentHashMap<Integer, HttpStatus> statuses = new ConcurrentHashMap<>();

    public static final HttpStatus OK = valueOf(200);
    public static final HttpStatus MOVED_TEMPORARILY = valueOf(302);
    public static final HttpStatus NOT_MODIFIED = valueOf(304);

    private final int code;

    private HttpStatus(int code) {
        this.code = code;
    }

    public static HttpStatus valueOf(int code) {
        return statuses.computeIfAbsent(code, HttpStatus::new);
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
