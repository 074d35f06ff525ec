package app.core;

import com.dorrifen.banking.commons.http.HttpClientException;

import java.io.IOException;
import java.io.InputStream;

/**
 * A ProxyResponse over an open HttpConnection.
 */
public final class ProxyResult implements ProxyResponse {

    private final HttpConnection connection;

    public ProxyResult(HttpConnection connection) {
        this.connection = connection;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        try {
            return connection.openStream();
        } catch (HttpClientException e) {
            throw new IOException(e);
        }
    }

    @Override
    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    @Override
    public void close() throws IOException {
        try {
            connection.close();
        } catch (HttpClientException e) {
            throw new IOException(e);
        }
    }
}
