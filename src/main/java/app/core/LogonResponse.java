package app.core;

import com.dorrifen.banking.commons.transaction.WBGResponse;

/**
 * The answer to a logon or a session refresh: the session id, or errors.
 */
public class LogonResponse extends WBGResponse {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
