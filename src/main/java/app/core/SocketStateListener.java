package app.core;

import com.evdedex.infra.network.socket.SocketState;

/** Told each time a socket's state changes. */
public interface SocketStateListener {
    void onStateChanged(SocketState state);
}
