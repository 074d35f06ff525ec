package app.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The logged-on user's session: its key, kept as bytes in {@link #CHARSET}, and when it was last
 * marked active.
 */
public final class SessionStore {

    public static final Charset CHARSET = StandardCharsets.UTF_8;

    public final byte[] value;
    private volatile long lastActiveMillis;

    public SessionStore(byte[] value) {
        this.value = value;
        this.lastActiveMillis = System.currentTimeMillis();
    }

    /** Marks the session active now. */
    public void touch() {
        lastActiveMillis = System.currentTimeMillis();
    }

    public long getLastActiveMillis() {
        return lastActiveMillis;
    }
}
