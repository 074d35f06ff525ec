package com.dorrifen.banking.commons.http;

import java.util.TreeMap;

/**
 * Request or response headers by name; names compare without regard to case.
 */
public final class HttpHeaders extends TreeMap<String, String> {

    public HttpHeaders() {
        super(String.CASE_INSENSITIVE_ORDER);
    }
}
