/*
 * Handles a successful history fetch. It resets the pager, refreshes the loading state, clears
 * historyFailed and asks the loader to load more from the list updater's current position.
 */
package app.core;

final public class HistoryFetchedTask implements Runnable {

    private MessagesAsListLoader.LoaderListener loader;

    @Override
    public final void run() {
        MessagesAsListLoader.LoaderListener loader = this.loader;

        loader.messagesLoader.pager.reset();

        MessagesAsListLoader.refreshLoadingState(loader.messagesLoader);

        Logger4.debug("MessagesAsListLoader_LOAD", "onHistoryFetched - checking load more from db.", null);

        // Cleared only after refreshLoadingState, so that call still runs with the earlier flag
        // value.
        loader.messagesLoader.historyFailed = false;

        loader.messagesLoader.loadMoreIfNeeded(loader.messagesLoader.listUpdater.currentPosition());
    }

    public HistoryFetchedTask(MessagesAsListLoader.LoaderListener loader) {
        this.loader = loader;
    }

}
