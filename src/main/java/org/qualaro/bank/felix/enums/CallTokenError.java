package org.qualaro.bank.felix.enums;

/**
 * Error codes of the phone-token service that the Connect screen handles on their own.
 */
public enum CallTokenError {
    /** The service cannot give a call token for this line now; the message is shown with OK. */
    E70000005,
    /** The Connect session is missing or has expired; the customer logs on to Connect again. */
    E70000010;

    /** The constant named by the code, or null for any other code. */
    public static CallTokenError getByName(String code) {
        for (CallTokenError error : values()) {
            if (error.name().equals(code)) {
                return error;
            }
        }
        return null;
    }
}
