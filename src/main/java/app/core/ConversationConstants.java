/*
 * Holds a marker interface and a Util class; loading the outer class builds one Util through its
 * public constructor.
 */
package app.core;

public final class ConversationConstants {
    static {
        new Util((byte) 0);
    }

    public interface Marker {
    }

    public static final class Util {
        private Util() {

        }

        public Util(byte ignored) {
            this();
        }
    }
}
