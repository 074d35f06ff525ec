/*
 * Removes the new-messages loading row at state.index when that index is non-negative, then
 * notifies the list updater. When a view was supplied, it also announces loaded messages for
 * accessibility. The row is removed through state.iterator and through removeItem. Setting index
 * to -1 afterwards makes a second run do nothing.
 */
package app.core;

import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;

import org.banksa.bank.R;

final public class RemoveNewMessagesLoadingTask implements Runnable {

    private MessagesAsListLoader.HistoryLoadingState state;
    private ChatMessageListRecyclerView view;

    @Override
    public final void run() {
        MessagesAsListLoader.HistoryLoadingState state = this.state;
        ChatMessageListRecyclerView view = this.view;

        if (state.index >= 0) {
            Logger4.debug("MessagesAsListLoader_LOAD", "remove loading for NewMessages", null);

            // Iterator.remove throws IllegalStateException unless next() was called on
            // state.iterator and not yet followed by a remove.
            state.iterator.remove();

            state.messagesLoader.removeItem(state.index, "removeLoadingForNewMessages");

            if (view != null) {
                MessagesAsListLoader.announceAccessibility(state.messagesLoader, view, R.string.lp_accessibility_loaded_messages);
            }

            // Reads state.index before it is reset below.
            state.messagesLoader.listUpdater.notifyItemRemoved(state.index);

            state.index = -1;
        }
    }

    public RemoveNewMessagesLoadingTask(MessagesAsListLoader.HistoryLoadingState state, ChatMessageListRecyclerView view) {
        this.state = state;
        this.view = view;
    }

}
