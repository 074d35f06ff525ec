/*
 * Defines a minimal writable request body; create wraps a ByteString in a body that writes it
 * whole to the given sink on each writeTo call, and ignores the media type.
 */
package app.core;

import java.io.IOException;

import okhttp3.MediaType;
import okio.BufferedSink;
import okio.ByteString;

public abstract class RequestBody2 {
    public abstract void writeTo(BufferedSink bufferedSink) throws IOException;

    public static RequestBody2 create(MediaType mediaType2, final ByteString byteString) {
        return new RequestBody2() {
            @Override
            public final void writeTo(BufferedSink bufferedSink) throws IOException {
                bufferedSink.write(byteString);
            }
        };
    }
}
