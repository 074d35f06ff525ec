package app.core;

/** Asked by the connection status bar to connect the brand again. */
public interface ConnectionCallbacks {
    void suspendMessaging();
}
