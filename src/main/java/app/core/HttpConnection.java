/*
 * Contract for one HTTP response: status, headers and content type, body or error stream, and
 * close, which may fail with HttpClientException.
 */
package app.core;

import com.dorrifen.banking.commons.http.HttpClientException;
import com.dorrifen.banking.commons.http.HttpHeaders;
import com.dorrifen.banking.commons.http.HttpStatus;

import java.io.InputStream;

public interface HttpConnection {
    void close() throws HttpClientException;

    String getContentType();

    InputStream getErrorStream();

    HttpHeaders getHeaders();

    String getHeader(String headerName);

    HttpStatus getStatus();

    InputStream openStream() throws HttpClientException;
}
