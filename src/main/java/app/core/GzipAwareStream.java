package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

/**
 * A response body that may come gzip-encoded: one that starts with the gzip header is inflated,
 * any other is read as it is. The choice is made at the first read.
 */
public final class GzipAwareStream extends InputStream {
    private final InputStream source;
    private InputStream body;

    public GzipAwareStream(InputStream source) {
        this.source = source;
    }

    private InputStream body() throws IOException {
        if (body == null) {
            PushbackInputStream head = new PushbackInputStream(source, 2);
            byte[] magic = new byte[2];
            int read = 0;
            for (int n; read < 2 && (n = head.read(magic, read, 2 - read)) > 0; ) {
                read += n;
            }
            head.unread(magic, 0, read);
            boolean gzip = read == 2 && (magic[0] & 0xff) == 0x1f && (magic[1] & 0xff) == 0x8b;
            body = gzip ? new GZIPInputStream(head) : head;
        }
        return body;
    }

    @Override
    public int read() throws IOException {
        return body().read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return body().read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (body != null) {
            body.close();
        } else if (source != null) {
            source.close();
        }
    }
}
