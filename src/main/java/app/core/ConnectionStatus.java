package app.core;

/** The state of a brand's connection as the connection status bar shows it. */
public enum ConnectionStatus {
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    ERROR;

    public boolean isError() {
        return this == ERROR;
    }
}
