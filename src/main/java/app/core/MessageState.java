package app.core;

/** What the message list knows of a message when it is tapped: whether it can be sent again and the network is there. */
public final class MessageState {
    public final boolean canResend;
    public final boolean networkAvailable;

    public MessageState(boolean canResend, boolean networkAvailable) {
        this.canResend = canResend;
        this.networkAvailable = networkAvailable;
    }
}
