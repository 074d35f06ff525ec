package app.core;

import com.dorrifen.banking.commons.http.HttpClientException;

import java.io.InputStream;

/**
 * The body streams of one response; close releases them and the connection.
 */
public abstract class ConnectionBase {

    public abstract InputStream openStream() throws HttpClientException;

    public abstract InputStream getErrorStream();

    public abstract void close() throws HttpClientException;
}
