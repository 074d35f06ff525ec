/*
 * Holds one back-end request as read-only fields that the nested Builder fills. Callers chain the
 * Builder's setters in any order, then call build, which hands the Builder to the private
 * constructor. That constructor copies each of the nine fields by reference. The method starts as
 * GET and every other field starts null, so a request built with no setter calls is a GET with no
 * URI, headers, session, body or cookie store.
 */
package com.dorrifen.banking.android.commons.uplift.network.model;

import app.core.Session;

import com.dorrifen.banking.commons.http.HttpHeaders;

import java.net.CookieStore;
import java.net.URI;

/**
 * A back-end request: where it goes, how, with which headers and body, in which session. Made
 * with the Builder.
 */
public final class Request {
    private final URI uri;
    private final HttpMethod httpMethod;
    private final HttpHeaders headers;
    private final Session<?, ?, ?> session;
    private final String content;
    private final String contentType;
    private final CookieStore cookieStore;
    private final Boolean requiresIncreasedTimeOut;
    private final String xClientApiVersion;

    /**
     * Only field references are copied, so the headers, cookie store and session objects are
     * shared with the Builder and with any other Request built from it; changes made to those
     * objects show through every holder.
     */
    private Request(Builder builder) {
        uri = builder.uri;
        httpMethod = builder.httpMethod;
        headers = builder.headers;
        session = builder.session;
        content = builder.content;
        contentType = builder.contentType;
        cookieStore = builder.cookieStore;
        // A boxed Boolean that stays null unless the Builder set it, which is not the same as
        // false; unboxing a null here throws NullPointerException.
        requiresIncreasedTimeOut = builder.requiresIncreasedTimeOut;
        xClientApiVersion = builder.xClientApiVersion;
    }

    public URI getUri() {
        return uri;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public Session<?, ?, ?> getSession() {
        return session;
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    /** The cookies sent with the request and kept from its answer, or null for none. */
    public CookieStore getCookieStore() {
        return cookieStore;
    }

    /** True when the request may take long: its timeouts are then raised. */
    public Boolean getRequiresIncreasedTimeOut() {
        return requiresIncreasedTimeOut;
    }

    /** The X-Client-API-Version header's value, or null for none. */
    public String getXClientApiVersion() {
        return xClientApiVersion;
    }

    public static final class Builder {
        private URI uri;
        /**
         * GET is the only default; a POST or DELETE has to be set explicitly.
         */
        private HttpMethod httpMethod = HttpMethod.GET;
        private HttpHeaders headers;
        private Session<?, ?, ?> session;
        private String content;
        private String contentType;
        private CookieStore cookieStore;
        private Boolean requiresIncreasedTimeOut;
        private String xClientApiVersion;

        /**
         * No setter checks its argument, and build does not either, so a missing URI or null
         * method reaches whoever sends the request.
         */
        public Builder uri(URI uri) {
            this.uri = uri;
            return this;
        }

        public Builder httpMethod(HttpMethod httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        public Builder headers(HttpHeaders headers) {
            this.headers = headers;
            return this;
        }

        public Builder session(Session<?, ?, ?> session) {
            this.session = session;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder cookieStore(CookieStore cookieStore) {
            this.cookieStore = cookieStore;
            return this;
        }

        public Builder requiresIncreasedTimeOut(Boolean requiresIncreasedTimeOut) {
            this.requiresIncreasedTimeOut = requiresIncreasedTimeOut;
            return this;
        }

        public Builder xClientApiVersion(String xClientApiVersion) {
            this.xClientApiVersion = xClientApiVersion;
            return this;
        }

        /**
         * Can be called repeatedly; each call returns a new Request holding the Builder's values
         * at that moment, and later setter calls do not change requests already built.
         */
        public Request build() {
            return new Request(this);
        }
    }
}
