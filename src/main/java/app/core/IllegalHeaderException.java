package app.core;

/**
 * A JOSE header whose parameters break a rule (nimbus-jose-jwt's own exception of this name is
 * not public).
 */
public class IllegalHeaderException extends Exception {

    public IllegalHeaderException(String message) {
        super(message);
    }
}
