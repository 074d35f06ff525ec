/*
 * Maps the connection broadcasts to calls on the status bar's controller: a ready socket shows
 * connected, while connecting or an open but unready socket show not connected with false, and a
 * disconnect or connection error shows not connected with true. Any other action changes nothing.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.evdedex.infra.messaging_ui.fragment.ConnectionStatusController;

/** Turns the connection broadcasts into the status bar's states. */
public final class ConnectionStatusReceiverHandler implements EventBus2.EventListener2 {
    private final ConnectionStatusController statusView;

    public ConnectionStatusReceiverHandler(ConnectionStatusController statusView) {
        this.statusView = statusView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("BROADCAST_KEY_SOCKET_READY_ACTION".equals(action)) {
            // A missing extra reads as false, so it counts as not ready.
            if (intent.getBooleanExtra("BROADCAST_KEY_SOCKET_READY_EXTRA", false)) {
                statusView.showConnected();
            } else {
                statusView.showNotConnected(false);
            }
        } else if ("BROADCAST_START_CONNECTING".equals(action) || "BROADCAST_SOCKET_OPEN_ACTION".equals(action)) {
            // An open socket still has its socket steps to run before the ready broadcast arrives.
            statusView.showNotConnected(false);
        } else if ("CONNECTION_DISCONNECTED".equals(action) || "BROADCAST_CONNECTING_TO_SERVER_ERROR".equals(action)) {
            statusView.showNotConnected(true);
        }
    }
}
