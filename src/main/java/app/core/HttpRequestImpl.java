/*
 * Sends an HttpRequest over HttpURLConnection. The method, timeouts, redirects, headers, user
 * agent, content type and stored cookies are set, and any body is written as UTF-8 with a fixed
 * length. The status is read before the Response is returned. A 403 is checked for an Akamai edge
 * block, published on the event bus, and cookies the reply sets go back to the request's store. On
 * any IOException or RuntimeException the connection is disconnected and the error rethrown as
 * HttpClientException. The caller owns the Response, and closing it disconnects.
 */
package app.core;

import com.dorrifen.banking.commons.http.HttpClientException;
import com.dorrifen.banking.commons.http.HttpHeaders;
import com.dorrifen.banking.commons.http.HttpRequest;
import com.dorrifen.banking.commons.http.HttpStatus;
import com.dorrifen.banking.commons.http.akamai.AkamaiError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * HttpClient over HttpURLConnection.
 */
public final class HttpRequestImpl implements HttpClient {

    @Override
    public HttpConnection execute(HttpRequest request) throws HttpClientException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) request.uri.toURL().openConnection();
            connection.setRequestMethod(request.method.name());
            connection.setConnectTimeout(request.connectTimeout);
            connection.setReadTimeout(request.readTimeout);
            connection.setInstanceFollowRedirects(request.followRedirects);
            // The request's headers go first; the User-Agent and Content-Type set after them
            // replace same-named entries.
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.userAgent != null) {
                connection.setRequestProperty("User-Agent", request.userAgent);
            }
            if (request.contentType != null) {
                connection.setRequestProperty("Content-Type", request.contentType);
            }
            // A null cookie store means cookies are neither sent nor saved; otherwise every cookie
            // the server sets is accepted.
            CookieManager cookies = request.cookieStore == null ? null
                    : new CookieManager(request.cookieStore, CookiePolicy.ACCEPT_ALL);
            if (cookies != null) {
                // addRequestProperty keeps every value, so several stored cookie lines are all
                // sent.
                for (Map.Entry<String, List<String>> header : cookies.get(request.uri, Collections.emptyMap()).entrySet()) {
                    for (String value : header.getValue()) {
                        connection.addRequestProperty(header.getKey(), value);
                    }
                }
            }
            if (request.content != null) {
                // The length is counted in UTF-8 bytes, not characters: "é" counts as 2.
                byte[] body = request.content.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                // Closing the output stream finishes the body before the status is read below.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // Built before the status check, so postEdgeBlock can keep the error body on this
            // object.
            Response response = new Response(connection);
            // Reads the status line, so a connection failure surfaces here.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                response.postEdgeBlock();
            }
            if (cookies != null) {
                // Saves the reply's cookies to the store, so later requests sharing the store send
                // them.
                cookies.put(request.uri, connection.getHeaderFields());
            }
            return response;
        } catch (IOException | RuntimeException e) {
            if (connection != null) {
                connection.disconnect();
            }
            throw new HttpClientException(e);
        }
    }

    /**
     * stream tracks the last stream handed out, and close closes it.
     */
    private static final class Response implements HttpConnection {
        private final HttpURLConnection connection;
        private InputStream stream;
        /** The error body, once read to see whether the Akamai edge blocked the request. */
        private String errorBody;

        Response(HttpURLConnection connection) {
            this.connection = connection;
        }

        /**
         * A 403 whose JSON body carries a wbcErrorId is the Akamai edge's block: it is posted as an
         * AkamaiError (wbcErrorId, wbcErrorClient). The body stays readable through getErrorStream.
         */
        void postEdgeBlock() throws IOException {
            InputStream body = connection.getErrorStream();
            // With no error body, Gson reads "" as null and nothing is posted.
            errorBody = body == null ? "" : StreamLoader.readAll(body);
            AkamaiError error;
            try {
                error = new Gson().fromJson(errorBody, AkamaiError.class);
            } catch (JsonParseException notJson) {
                // A body that is not JSON is not an edge block; errorBody is still kept for
                // getErrorStream.
                return;
            }
            if (error != null && error.getWbcErrorId() != null) {
                EventBusHolder.bus.publish(error);
            }
        }

        @Override
        public void close() throws HttpClientException {
            // The connection is disconnected even when closing the stream fails.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                throw new HttpClientException(e);
            } finally {
                connection.disconnect();
            }
        }

        @Override
        public String getContentType() {
            return connection.getContentType();
        }

        @Override
        public InputStream getErrorStream() {
            // Once postEdgeBlock has drained the connection's error stream, the saved text is
            // served from memory, starting afresh on each call.
            stream = errorBody == null ? connection.getErrorStream()
                    : new ByteArrayInputStream(errorBody.getBytes(StandardCharsets.UTF_8));
            return stream;
        }

        @Override
        public HttpHeaders getHeaders() {
            HttpHeaders headers = new HttpHeaders();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                // The status line comes under a null key and is skipped; a repeated header keeps
                // only its first value.
                if (field.getKey() != null && !field.getValue().isEmpty()) {
                    headers.put(field.getKey(), field.getValue().get(0));
                }
            }
            return headers;
        }

        @Override
        public String getHeader(String headerName) {
            return connection.getHeaderField(headerName);
        }

        @Override
        public HttpStatus getStatus() {
            try {
                // The code was already read in execute, so the connection answers it without
                // reading again.
                return HttpStatus.valueOf(connection.getResponseCode());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public InputStream openStream() throws HttpClientException {
            try {
                // HttpURLConnection throws here for a 4xx or 5xx status; such a body is read
                // through getErrorStream.
                stream = connection.getInputStream();
                return stream;
            } catch (IOException e) {
                throw new HttpClientException(e);
            }
        }
    }
}
