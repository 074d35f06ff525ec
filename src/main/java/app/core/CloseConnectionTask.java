/*
 * Closes the account's socket and reports to the task callback once the socket reaches a final
 * state. execute looks up the socket URL and its current state. If the socket is open, connecting
 * or closing, it registers a state listener and then asks the connection to disconnect, so the
 * callback is called later from the listener. In any other state it succeeds at once. Start and
 * end times go into the shared ConnectionTimings fields.
 */
package app.core;

import com.evdedex.infra.log.FlowTags;
import com.evdedex.infra.network.socket.SocketState;
import com.evdedex.messaging.LpError;
import com.evdedex.messaging.TaskType;

public final class CloseConnectionTask extends SdkTask {
    private AccountsController accountsController;

    public CloseConnectionTask(AccountsController accountsController) {
        this.accountsController = accountsController;
    }

    @Override
    public void execute() {
        Logger4.debug(getTaskName(), "Running close socket task...", null);
        ConnectionTimings.closeStart = System.currentTimeMillis();

        final String socketUrl = this.accountsController.getSocketUrl(this.accountId);
        final SocketState currentState = SocketManager.getInstance().getState(socketUrl);
        Logger4.verbose(getTaskName(), "Current socket state: " + currentState, null);

        switch (currentState) {
            case OPEN:
            case CONNECTING:
            case CLOSING:
                // CLOSED and ERROR both count as success, CLOSING keeps waiting, and any other
                // state is reported as a socket error; both final branches remove the listener
                // first, so later state changes cannot call the callback again.
                final SocketStateListener stateListener = new SocketStateListener() {
                    @Override
                    public void onStateChanged(SocketState state) {
                        Logger4.verbose(getTaskName(), "new socket state:" + state.name(), null);
                        switch (state) {
                            case CLOSED:
                            case ERROR:
                                SocketManager.getInstance().removeStateListener(socketUrl, this);
                                ConnectionTimings.closeEnd = System.currentTimeMillis();
                                Logger4.info("AmsConnectionAnalytics", FlowTags.LOGIN, "CloseConnectionTask: task time = " +
                                        (ConnectionTimings.closeEnd - ConnectionTimings.closeStart) + " millis");
                                callback.onTaskSuccess();
                                break;
                            case CLOSING:
                                break;
                            default:
                                SocketManager.getInstance().removeStateListener(socketUrl, this);
                                callback.onTaskError(TaskType.CLOSING_SOCKET, LpError.SOCKET, new Exception("Failed to close socket. Current status: " + state.name()));
                        }
                    }
                };

                // The listener is added before disconnect so that a state change raised while
                // disconnecting is not missed.
                SocketManager.getInstance().addStateListener(socketUrl, stateListener);

                SocketManager socketManager = SocketManager.getInstance();
                Logger4.debug("SocketManager", "disconnect " + socketUrl, null);
                // The connection is read under the manager's lock; if no connection exists for the
                // URL, nothing is disconnected and the listener waits for some later state change.
                synchronized (socketManager.lock) {
                    SocketConnection connection = socketManager.sockets.get(socketUrl);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                break;

            // Any other state needs no close, so the task succeeds immediately without a listener.
            default:
                callback.onTaskSuccess();
                break;
        }

    }

    @Override
    public String getTaskName() {
        return CloseConnectionTask.class.getSimpleName();
    }
}
