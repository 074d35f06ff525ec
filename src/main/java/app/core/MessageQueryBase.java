package app.core;

import com.evdedex.messaging.SocketTaskType;

/** A query of a dialog's stored messages from the server; its listener hears how it ended. */
public abstract class MessageQueryBase {

    public interface Listener {
        void onComplete();

        void onError(SocketTaskType type, Throwable error);
    }

    protected Listener listener;

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract void execute();
}
