/*
 * Adapts an HttpURLConnection to the connection API and gets its body and error streams through
 * ActivityTracker. The last stream opened is remembered so that close can close it before
 * disconnecting.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.http.HttpClientException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public final class UrlConnectionResponse extends ConnectionBase {
    private HttpURLConnection connection;
    /**
     * Last unbuffered stream handed out by openStream or getErrorStream; close closes only this
     * one.
     */
    private InputStream inputStream;

    /**
     * A null connection is rejected here, so the other methods use it without checks.
     */
    public UrlConnectionResponse(HttpURLConnection connection) {
        if (connection == null) {
            throw new IllegalArgumentException("HttpURLConnection must not be null");
        }
        this.connection = connection;
    }

    @Override
    public final InputStream openStream() throws HttpClientException {
        try {
            // keeps the IOException handler below valid for the compiler
            if (false) {
                throw (IOException) null;
            }
            if (ConfigHolder2.provider == null) {
                ConfigHolder2.provider = CommonsRegistry.INSTANCE.lookup(ConfigProvider.class);
            }
            if (ConfigHolder2.provider.isResponseWrappingEnabled()) {
                this.inputStream = new GzipAwareStream(ActivityTracker.getInputStream((URLConnection) this.connection));
            } else {
                this.inputStream = ActivityTracker.getInputStream((URLConnection) this.connection);
            }
            return new BufferedInputStream(this.inputStream);
        } catch (IOException e) {
            throw new HttpClientException(e);
        }
    }

    @Override
    public final InputStream getErrorStream() {
        if (ConfigHolder2.provider == null) {
            ConfigHolder2.provider = CommonsRegistry.INSTANCE.lookup(ConfigProvider.class);
        }
        if (ConfigHolder2.provider.isResponseWrappingEnabled()) {
            this.inputStream = new GzipAwareStream(ActivityTracker.getErrorStream(this.connection));
        } else {
            this.inputStream = ActivityTracker.getErrorStream(this.connection);
        }
        return new BufferedInputStream(this.inputStream);
    }

    @Override
    public final void close() throws HttpClientException {
        InputStream inputStream = this.inputStream;
        if (inputStream == null) {
            HttpURLConnection httpURLConnection = this.connection;
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            return;
        }
        try {
            inputStream.close();
        } catch (IOException exception) {
            throw new HttpClientException(exception);
        } finally {
            HttpURLConnection httpURLConnection = this.connection;
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
