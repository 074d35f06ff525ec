package app.core;

import com.dorrifen.banking.commons.http.HttpClientException;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and HTTP connections, ignoring null and failures to close.
 */
public final class Closer {

    private Closer() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do: the resource is released as far as it can be
            }
        }
    }

    public static void closeQuietly(HttpConnection connection) {
        closeConnection(connection);
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void close(HttpConnection connection) {
        closeConnection(connection);
    }

    public static void closeConnection(HttpConnection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (HttpClientException ignored) {
                // nothing to do: the connection is released as far as it can be
            }
        }
    }
}
