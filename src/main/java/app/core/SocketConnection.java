/*
 * Runs one OkHttp WebSocket to a URL and matches request frames to answer frames. connect sets
 * CONNECTING, onOpen sends InitConnection at once, and its 200 answer turns the state OPEN, after
 * which other requests may be sent. Each sent request waits in pending under its id until a "resp"
 * frame with that reqId arrives or the socket ends, which answers every waiting one with code 0
 * and no body. Every other frame goes to SocketManager as a notification.
 */
package app.core;

import com.evdedex.infra.network.socket.SocketState;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One messaging socket (OkHttp WebSocket). Once open it sends InitConnection with the consumer's
 * token and is OPEN when that is accepted; requests wait for the answer with their id;
 * notifications go to the notification listeners.
 */
public final class SocketConnection {
    /**
     * Shared by every connection, so request ids never repeat within the process.
     */
    private static final AtomicLong ids = new AtomicLong();
    final String url;
    private final String token;
    private final SocketManager manager;
    private final Map<String, RequestModel> pending = new ConcurrentHashMap<>();
    final List<SocketStateListener> stateListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile because OkHttp callbacks write it on OkHttp's thread while callers read it through
     * getState and isOpen.
     */
    private volatile SocketState state = SocketState.INIT;
    private WebSocket webSocket;

    SocketConnection(SocketManager manager, String url, String token) {
        this.manager = manager;
        this.url = url;
        this.token = token;
    }

    public SocketState getState() {
        return state;
    }

    public boolean isOpen() {
        return state == SocketState.OPEN;
    }

    void connect() {
        setState(SocketState.CONNECTING);
        // The request is built from the https form of a wss URL; other schemes pass through
        // unchanged.
        Request request = new Request.Builder().url(url.replaceFirst("^wss:", "https:")).build();
        webSocket = NetworkComponents.instance.getClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                // Sent with init set, since the state is still CONNECTING here and a normal send
                // would be failed at once.
                send(new InitConnectionRequest(url, token), true);
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                received(text);
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                setState(SocketState.CLOSING);
                // Answers the peer's close with a normal close (1000); onClosed then settles the
                // state at CLOSED.
                socket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                closed(SocketState.CLOSED);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                Logger4.warn("SocketManager", "socket failure " + url, t);
                closed(SocketState.ERROR);
            }
        });
    }

    public void disconnect() {
        if (webSocket != null && state != SocketState.CLOSED && state != SocketState.ERROR) {
            setState(SocketState.CLOSING);
            webSocket.close(1000, "disconnect");
        }
    }

    /** Sends the request; false when the socket is not open (the request is failed). */
    boolean send(RequestModel request, boolean init) {
        if (webSocket == null || (!init && state != SocketState.OPEN)) {
            request.answered(0, null);
            return false;
        }
        // Answers are matched by this id in their reqId field.
        String id = String.valueOf(ids.incrementAndGet());
        try {
            JSONObject frame = new JSONObject().put("kind", "req").put("id", id)
                    .put("type", request.getType()).put("body", request.getBody());
            // Registered before sending so an answer that comes at once still finds its request;
            // removed again when OkHttp refuses the frame, for example once the socket is closing.
            pending.put(id, request);
            if (!webSocket.send(frame.toString())) {
                pending.remove(id);
                request.answered(0, null);
                return false;
            }
            return true;
        } catch (JSONException e) {
            request.answered(0, null);
            return false;
        }
    }

    private void received(String text) {
        try {
            JSONObject frame = new JSONObject(text);
            if ("resp".equals(frame.optString("kind"))) {
                // An answer whose id is not pending, such as one after the socket ended, is
                // dropped.
                RequestModel request = pending.remove(frame.optString("reqId"));
                if (request != null) {
                    int code = frame.optInt("code");
                    request.answered(code, frame.optJSONObject("body"));
                    // The request hears its answer before listeners see OPEN; any code but 200
                    // closes the socket and ends in ERROR.
                    if (request instanceof InitConnectionRequest) {
                        if (code == 200) {
                            setState(SocketState.OPEN);
                        } else {
                            webSocket.close(1000, "unauthorized");
                            closed(SocketState.ERROR);
                        }
                    }
                }
            } else {
                // Every frame whose kind is not "resp", including one with no kind, is a
                // notification.
                manager.notificationReceived(url, frame.optString("type"), frame.optJSONObject("body"));
            }
        } catch (JSONException e) {
            Logger4.warn("SocketManager", "unreadable frame", e);
        }
    }

    private void closed(SocketState finalState) {
        // Only the first end counts: after an unauthorized InitConnection sets ERROR, the later
        // onClosed neither turns it into CLOSED nor notifies again.
        if (state == SocketState.CLOSED || state == SocketState.ERROR) {
            return;
        }
        setState(finalState);
        // Each request still waiting fails with code 0 and no body, the same answer send gives
        // when it cannot send.
        for (RequestModel request : pending.values()) {
            request.answered(0, null);
        }
        pending.clear();
    }

    private void setState(SocketState newState) {
        state = newState;
        Logger4.debug("SocketManager", "socket " + url + " state " + newState, null);
        // Listeners run on the calling thread, which is OkHttp's for socket events; the
        // copy-on-write list lets them be added or removed meanwhile.
        for (SocketStateListener listener : stateListeners) {
            listener.onStateChanged(newState);
        }
    }

    /** The first request on a socket: the consumer's messaging token. */
    static final class InitConnectionRequest extends RequestModel {
        private final String token;

        InitConnectionRequest(String socketUrl, String token) {
            super(socketUrl, "InitConnection");
            this.token = token;
        }

        @Override
        protected JSONObject getBody() throws JSONException {
            return new JSONObject().put("jwt", token);
        }

        @Override
        protected Object parse(JSONObject body) {
            return body;
        }
    }
}
