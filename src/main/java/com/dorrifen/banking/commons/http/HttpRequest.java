/*
 * Collects the settings of one HTTP request from a mutable Builder into an object with final
 * fields. The caller fills the Builder's public fields, then build() hands the Builder to the
 * private constructor. The constructor merges three header sources into a new map, picks one body
 * from three fields, and combines two redirect flags. After build, later edits to the Builder's
 * header maps do not reach the request, but cookieStore is the same object the Builder held.
 */
package com.dorrifen.banking.commons.http;

import java.net.URI;

/**
 * One HTTP request, made with a Builder whose public fields the caller sets.
 */
public final class HttpRequest {

    public final URI uri;
    public final Builder.HttpRequestMethod method;
    /** Headers of the request: headerProvider's first, then headers over them. */
    public final HttpHeaders headers;
    /** The body (content, body or postBody, whichever the caller set), or null. */
    public final String content;
    public final String contentType;
    public final String userAgent;
    public final int connectTimeout;
    public final int readTimeout;
    public final int socketTimeout;
    public final boolean followRedirects;
    public final boolean secure;
    public final String environment;
    public final String configValue;
    /** Cookies sent with the request and kept from its answer, or null. */
    public final java.net.CookieStore cookieStore;

    /**
     * Reached only through Builder.build(), which passes the whole Builder.
     */
    private HttpRequest(Builder builder) {
        uri = builder.uri;
        method = builder.method;
        // A fresh map holds copies of the entries, and its name lookups ignore case.
        headers = new HttpHeaders();
        if (builder.headerProvider != null) {
            headers.putAll(builder.headerProvider);
        }
        if (builder.headers != null) {
            headers.putAll(builder.headers);
        }
        // Context headers go in last, so on a name clash they replace both earlier sources. Names
        // ignore case, so a provider's "Accept: a" followed by the Builder's "accept: b" leaves b.
        if (builder.requestContext != null && builder.requestContext.headers() != null) {
            headers.putAll(builder.requestContext.headers());
        }
        // The first non-null value wins: content, then body, then postBody. An empty string counts
        // as set. With all three null, content is null.
        content = builder.content != null ? builder.content
                : builder.body != null ? builder.body : builder.postBody;
        contentType = builder.contentType;
        userAgent = builder.userAgent;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        socketTimeout = builder.socketTimeout;
        // Redirects are followed only when both flags are true; both default to true.
        followRedirects = builder.followRedirects && builder.redirectEnabled;
        secure = builder.secure;
        environment = builder.environment;
        configValue = builder.configValue;
        cookieStore = builder.cookieStore;
    }

    public static final class Builder {

        public enum HttpRequestMethod {
            GET, POST, PUT, DELETE
        }

        public URI uri;
        /**
         * Defaults to GET; headers starts as an empty map and headerProvider as null.
         */
        public HttpRequestMethod method = HttpRequestMethod.GET;
        public HttpHeaders headers = new HttpHeaders();
        public HttpHeaders headerProvider;
        public String content;
        public String body;
        public String postBody;
        public String contentType;
        public String userAgent;
        public int connectTimeout;
        public int readTimeout;
        public int socketTimeout;
        public boolean followRedirects = true;
        public boolean redirectEnabled = true;
        public boolean secure;
        public String environment;
        public String configValue;
        /** The caller's per-request context; its headers go with the request. */
        public app.core.RequestContext requestContext;
        public java.net.CookieStore cookieStore;

        public Builder(URI uri) {
            this.uri = uri;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
