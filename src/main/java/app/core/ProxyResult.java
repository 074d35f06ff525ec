package app.core;

import com.dorrifen.banking.commons.http.HttpClientException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A ProxyResponse over an HttpConnection. The body is read when it is made, so a client may close
 * the connection before the answer is parsed (QuickBalanceHttpClient and QuickPayProxyImpl do).
 */
public final class ProxyResult implements ProxyResponse {

    private final HttpConnection connection;
    private final byte[] body;
    private final IOException failure;

    public ProxyResult(HttpConnection connection) {
        this.connection = connection;
        byte[] read = null;
        IOException error = null;
        try (InputStream in = connection.openStream()) {
            read = in.readAllBytes();
        } catch (HttpClientException e) {
            error = new IOException(e);
        } catch (IOException e) {
            error = e;
        }
        this.body = read;
        this.failure = error;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (failure != null) {
            throw failure;
        }
        return new ByteArrayInputStream(body);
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
