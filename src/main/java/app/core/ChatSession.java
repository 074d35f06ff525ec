/*
 * Holds one chat session's app id, the name passed as appName (stored as domain) and a token. It
 * also keeps the monitoring params cache read from the SDK state at construction.
 */
package app.core;

public final class ChatSession {
    final String domain;
    final String token;
    final String appId;
    MonitoringParamsCache config;
    public ChatSession(String appId, String appName, String token) {
        this.appId = appId;
        this.domain = appName;
        this.token = token;
        this.config = MonitoringSdk.getState().paramsCache;
    }
    public static final class PrivateCtorMarker {
        private PrivateCtorMarker() {
        }

        public PrivateCtorMarker(byte b) {
            this();
        }
    }
    static {
        PrivateCtorMarker privateCtorMarker = new PrivateCtorMarker((byte) 0);
    }
}
