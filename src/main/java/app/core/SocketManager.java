/*
 * Keeps one SocketConnection per URL in a map guarded by lock, and passes notifications from every
 * connection to one shared list of listeners. State listeners belong to a URL's connection;
 * registering one before any connect makes an INIT placeholder with no token, and connect later
 * moves its listeners to the real connection. Sending looks the connection up under the lock but
 * sends outside it.
 */
package app.core;

import com.evdedex.infra.network.socket.SocketState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The messaging sockets, one per URL. State changes go to the URL's listeners, notifications to
 * the notification listeners.
 */
public final class SocketManager {
    private static final SocketManager INSTANCE = new SocketManager();
    public final Object lock = new Object();
    public final Map<String, SocketConnection> sockets = new HashMap<>();
    private final List<NotificationListener> notificationListeners = new CopyOnWriteArrayList<>();

    /** Told of a notification pushed on a socket. */
    public interface NotificationListener {
        void onNotification(String socketUrl, String type, JSONObject body);
    }

    private SocketManager() {
    }

    public static SocketManager getInstance() {
        return INSTANCE;
    }

    /** Opens the socket for the URL with the consumer's token, unless one is open or opening. */
    public void connect(String url, String token) {
        SocketConnection connection;
        synchronized (lock) {
            connection = sockets.get(url);
            // A connection that is open or still opening is kept; one in INIT, CLOSING, CLOSED or
            // ERROR is replaced.
            if (connection != null && (connection.getState() == SocketState.OPEN || connection.getState() == SocketState.CONNECTING)) {
                return;
            }
            SocketConnection fresh = new SocketConnection(this, url, token);
            if (connection != null) {
                // Listeners are copied before the fresh connection starts, so they hear its
                // CONNECTING; one added to the old connection after this point stays there.
                fresh.stateListeners.addAll(connection.stateListeners);
            }
            sockets.put(url, fresh);
            connection = fresh;
        }
        Logger4.debug("SocketManager", "connect " + url, null);
        // Called outside the lock because it sets state and so runs listener code.
        connection.connect();
    }

    public SocketState getState(String url) {
        synchronized (lock) {
            SocketConnection connection = url == null ? null : sockets.get(url);
            // A null or unknown URL reads as CLOSED.
            return connection == null ? SocketState.CLOSED : connection.getState();
        }
    }

    public void addStateListener(String url, SocketStateListener listener) {
        synchronized (lock) {
            SocketConnection connection = sockets.get(url);
            if (connection == null) {
                // The placeholder stays INIT and never connects by itself; e.g. addStateListener
                // then connect(url, token) finds it INIT, so connect makes a connection with the
                // token that carries this listener.
                connection = new SocketConnection(this, url, null);
                sockets.put(url, connection);
            }
            connection.stateListeners.add(listener);
        }
    }

    public void removeStateListener(String url, SocketStateListener listener) {
        synchronized (lock) {
            SocketConnection connection = sockets.get(url);
            if (connection != null) {
                connection.stateListeners.remove(listener);
            }
        }
    }

    public void addNotificationListener(NotificationListener listener) {
        notificationListeners.add(listener);
    }

    public void removeNotificationListener(NotificationListener listener) {
        notificationListeners.remove(listener);
    }

    /** Sends the request on its socket; a socket that is not open fails it. */
    public void sendRequest(RequestModel request) {
        SocketConnection connection;
        synchronized (lock) {
            connection = sockets.get(request.socketUrl);
        }
        if (connection == null) {
            // No connection for the URL fails the request with code 0 and no body, as a closed
            // socket does.
            request.answered(0, null);
            return;
        }
        connection.send(request, false);
    }

    public void send(RequestModel request) {
        sendRequest(request);
    }

    void notificationReceived(String url, String type, JSONObject body) {
        for (NotificationListener listener : notificationListeners) {
            listener.onNotification(url, type, body);
        }
    }
}
