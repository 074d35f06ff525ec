package app.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * URL-safe Base64 without line breaks (Base64.URL_SAFE | Base64.NO_WRAP), the encoding of the
 * stored keys and of the signed parts of the card requests and answers.
 */
public final class ByteCodec {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    private ByteCodec() {
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, FLAGS);
    }

    /** The encoding of the text's UTF-8 bytes. */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), FLAGS);
    }
}
