package app.core;

/**
 * A brand's connection as the conversation screen reads it: the socket open, the connection ready
 * (connected, amsConnected) and its status.
 */
public final class DialogRecordHolder {
    public volatile boolean socketOpen;
    public volatile boolean connected;
    public volatile boolean amsConnected;
    public final State state = new State();

    public boolean isSocketOpen() {
        return socketOpen;
    }

    public static final class State {
        public volatile ConnectionStatus value = ConnectionStatus.DISCONNECTED;
    }
}
