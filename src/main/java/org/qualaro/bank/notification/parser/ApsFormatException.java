package org.qualaro.bank.notification.parser;

/**
 * A push payload that cannot be read.
 */
public class ApsFormatException extends Exception {

    public ApsFormatException(String message) {
        super(message);
    }

    public ApsFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
