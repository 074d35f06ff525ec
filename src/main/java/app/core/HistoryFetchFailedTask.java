/*
 * Marks the loader's history fetch as failed, then refreshes the loading state.
 */
package app.core;

final public class HistoryFetchFailedTask implements Runnable {

    private MessagesAsListLoader.LoaderListener loader;

    @Override
    public final void run() {
        MessagesAsListLoader.LoaderListener loader = this.loader;

        Logger4.debug("MessagesAsListLoader_LOAD", "onHistoryFetchedFailed - resetting loading/ marking as failed", null);

        // Set before the refresh, so refreshLoadingState already runs with historyFailed true.
        loader.messagesLoader.historyFailed = true;

        MessagesAsListLoader.refreshLoadingState(loader.messagesLoader);
    }

    public HistoryFetchFailedTask(MessagesAsListLoader.LoaderListener loader) {
        this.loader = loader;
    }

}
