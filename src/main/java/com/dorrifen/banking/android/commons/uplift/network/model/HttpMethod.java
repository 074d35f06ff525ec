package com.dorrifen.banking.android.commons.uplift.network.model;

/**
 * The HTTP method of a Request.
 */
public enum HttpMethod {
    GET,
    POST,
    DELETE
}
