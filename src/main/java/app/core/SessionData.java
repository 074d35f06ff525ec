package app.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The logged-on session: its ID as bytes in CHARSET.
 */
public final class SessionData {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
    public static final Charset charset = CHARSET;

    public byte[] sessionId;
}
