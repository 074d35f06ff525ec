/*
 * Scrolls the loader's message list to the end through scrollToEnd when run, but only when built
 * with force false. A true value makes the run a no-op.
 */
package app.core;

final public class ScrollToEndTask implements Runnable {

    private MessagesAsListLoader.LoaderScrollListener loader;
    private boolean force;

    @Override
    public final void run() {
        MessagesAsListLoader.LoaderScrollListener loader = this.loader;
        boolean force = this.force;

        if (!force) {
            MessagesAsListLoader.scrollToEnd(loader.messagesLoader);
        }
    }

    public ScrollToEndTask(MessagesAsListLoader.LoaderScrollListener loader, boolean force) {
        this.loader = loader;
        this.force = force;
    }

}
