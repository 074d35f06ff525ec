/*
 * Each constant pairs a success flag with a code string and a message; only SUCCESS has a true
 * status, and the codes run from "0" to "4".
 */
package app.core;

/**
 * The outcomes of the verify-apps calls: success flag, code and message.
 */
public enum VerifyAppsMessages {
    SUCCESS(true, "0", "Success"),
    GENERAL_ERROR(false, "1", "General error"),
    GENERAL_ERROR_VERIFY_APPS(false, "2", "The verify apps call failed"),
    /**
     * The two SafetyNet codes tell a missing dependency apart from a client that could not be
     * created.
     */
    SAFETY_NET_DEPENDENCY_MISSING(false, "3", "SafetyNet dependency is missing"),
    SAFETY_NET_CLIENT_ERROR(false, "4", "SafetyNet client could not be created");

    private final boolean status;
    private final String code;
    private final String message;

    VerifyAppsMessages(boolean status, String code, String message) {
        this.status = status;
        this.code = code;
        this.message = message;
    }

    public boolean getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
