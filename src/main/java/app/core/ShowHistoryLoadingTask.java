package app.core;

import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;

import org.banksa.bank.R;

final public class ShowHistoryLoadingTask implements Runnable {

    private MessagesAsListLoader.HistoryLoadingState state;

    @Override
    public final void run() {
        MessagesAsListLoader.HistoryLoadingState state = this.state;

        ChatMessageListRecyclerView view = state.messagesLoader.recyclerView.get();

        // Only one history loading row at a time, so indexLoadingHistory must be -1. A view is
        // required because the text comes from its context.
        if (state.indexLoadingHistory == -1 && view != null) {
            Logger4.debug("MessagesAsListLoader_LOAD", "show loading for history", null);

            // Uses one less than the first row's record.timestamp (1000 gives 999), or the current time on
            // an empty list.
            MessageEntry loadingItem = MessageEntry.createLoading(state.messagesLoader.items.isEmpty() ? System.currentTimeMillis() : state.messagesLoader.items.get(0).record.timestamp - 1, view.getContext().getString(R.string.lp_still_loading_message));

            // Queued even when the row is not inserted below.
            state.activeHistoryLoadings.add(loadingItem);

            // Adding a dummy header loading to the list when:
            // There are messages in the view or when offline messaging is disabled.
            if (state.messagesLoader.items.size() > 1 || !ConfigurationResources.getBoolean(R.bool.lp_is_offline_messaging_enabled)) {
                state.indexLoadingHistory = 0;

                state.messagesLoader.insertItem(loadingItem, 0, "showLoadingForHistory", null);

                state.messagesLoader.listUpdater.notifyItemsInserted(state.indexLoadingHistory, 1, 0);
            }

            // Runs whether or not the row was inserted. ForceRemoveHistoryLoadingTask shifts back
            // by -1.
            state.messagesLoader.shiftPositions(0, 1);

            MessagesAsListLoader.announceAccessibility(state.messagesLoader, view, R.string.lp_accessibility_still_loading_messages);
        }
    }

    public ShowHistoryLoadingTask(MessagesAsListLoader.HistoryLoadingState state) {
        this.state = state;
    }

}
