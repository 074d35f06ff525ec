package app.core;

import java.util.UUID;

/**
 * Request identities.
 */
public final class Headers {

    private Headers() {
    }

    /** A new session for one request, told apart from every other by a random id. */
    public static Session<?, ?, ?> newId() {
        return new RequestSession(UUID.randomUUID().toString());
    }

    private static final class RequestSession implements Session<Object, Object, Object> {
        private final String id;

        RequestSession(String id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof RequestSession && id.equals(((RequestSession) other).id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        @Override
        public String toString() {
            return id;
        }
    }
}
