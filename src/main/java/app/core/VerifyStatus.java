/*
 * Base status shared by verify-app results: a success flag, status code and message, set together
 * by the verifier's fill helpers and printed by toString.
 */
package app.core;

/**
 * Base API response
 */
public class VerifyStatus {
    public boolean success;
    String statusCode;
    String message;

    VerifyStatus() {
    }

    @Override
    public String toString() {
        return "Status{" +
                "status=" + success +
                ", statusCode=" + statusCode +
                ", message='" + message + '\'' +
                '}';
    }

}
