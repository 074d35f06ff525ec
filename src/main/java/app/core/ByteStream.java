package app.core;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * An in-memory sink: bytes written go to its buffer, which reads back as text.
 */
public final class ByteStream extends OutputStream {
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    @Override
    public void write(int b) {
        buffer.write(b);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) {
        buffer.write(bytes, offset, length);
    }

    public String readString(ByteArrayOutputStream source, Charset charset) {
        return new String(source.toByteArray(), charset);
    }
}
