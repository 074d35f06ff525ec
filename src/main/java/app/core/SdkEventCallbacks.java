package app.core;

/** Events of the messaging layer for the screen on show (such as "action.welcome.message.changed"). */
public interface SdkEventCallbacks {
    void onEventReceived(String event);
}
