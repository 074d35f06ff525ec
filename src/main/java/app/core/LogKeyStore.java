/*
 * Log preferences store that adds a public, mutable set of key strings, which starts empty.
 */
package app.core;

import java.util.HashSet;

public final class LogKeyStore extends LogPreferences {
    public HashSet<String> keys = new HashSet<>();

    static {
        // Creates a marker instance once when the class loads and then drops it.
        new KeyStoreMarker((byte) 0);
    }

    public static final class KeyStoreMarker {
        private KeyStoreMarker() {
        }

        public KeyStoreMarker(byte b) {
            this();
        }
    }
}
