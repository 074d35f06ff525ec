package app.core;

/** Hears of a sent message once it is stored: its row, its time and whether it waits offline. */
public interface MessageSendCallback {
    void onMessageUpdated(long rowId, long timestamp, boolean offline);
}
