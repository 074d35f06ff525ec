/*
 * Task base that keeps one SocketTaskListener, replaced on each setListener call.
 */
package app.core;

public abstract class ListenerTask extends TaskBase {
    protected SocketTaskListener listener;

    public final void setListener(SocketTaskListener l) {
        listener = l;
    }
}
