/*
 * When run, calls scrollToEnd on the loader's messagesLoader only if force was false at
 * construction. With force true, running the task does nothing.
 */
package app.core;

final public class ScrollAfterLoadTask implements Runnable {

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

    public ScrollAfterLoadTask(MessagesAsListLoader.LoaderScrollListener loader, boolean force) {
        this.loader = loader;
        this.force = force;
    }

}
