/*
 * Reports through the inherited callback exactly once for each path. With no socket URL for the
 * account it is an error at once, and a socket already OPEN is a success at once. Otherwise a
 * state listener is added and the socket is connected with the account's token. The listener
 * removes itself on OPEN, ERROR or CLOSED and passes that outcome on; other states keep it
 * waiting.
 */
package app.core;

import com.evdedex.infra.network.socket.SocketState;
import com.evdedex.messaging.LpError;
import com.evdedex.messaging.TaskType;

/** Opens the brand's messaging socket with the consumer's token; done when it is OPEN. */
public final class OpenSocketTask extends SdkTask {
    private final AccountsController accountsController;

    public OpenSocketTask(AccountsController accountsController) {
        this.accountsController = accountsController;
    }

    @Override
    public void execute() {
        final String socketUrl = accountsController.getSocketUrl(accountId);
        if (socketUrl == null) {
            callback.onTaskError(TaskType.OPEN_SOCKET, LpError.SOCKET, new Exception("No socket host for " + accountId));
            return;
        }
        SocketManager manager = SocketManager.getInstance();
        if (manager.getState(socketUrl) == SocketState.OPEN) {
            callback.onTaskSuccess();
            return;
        }
        // Registered before connect is called, so a state change during connect reaches the
        // listener.
        manager.addStateListener(socketUrl, new SocketStateListener() {
            @Override
            public void onStateChanged(SocketState state) {
                if (state == SocketState.OPEN) {
                    // Removing the listener before calling back stops a later state change from
                    // reporting a second outcome.
                    manager.removeStateListener(socketUrl, this);
                    callback.onTaskSuccess();
                } else if (state == SocketState.ERROR || state == SocketState.CLOSED) {
                    manager.removeStateListener(socketUrl, this);
                    callback.onTaskError(TaskType.OPEN_SOCKET, LpError.SOCKET, new Exception("Socket " + state));
                }
            }
        });
        manager.connect(socketUrl, accountsController.getToken(accountId));
    }

    @Override
    public String getTaskName() {
        return "OpenSocketTask";
    }
}
