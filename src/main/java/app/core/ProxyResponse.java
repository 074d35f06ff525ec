package app.core;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * A back-end answer whose body is read once; close releases the connection.
 */
public interface ProxyResponse extends Closeable {
    InputStream getInputStream() throws IOException;

    InputStream getErrorStream();
}
