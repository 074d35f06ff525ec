/*
 * Removes one history loading row from the shared message list and announces it for accessibility.
 * It reads and changes a HistoryLoadingState that ShowHistoryLoadingTask also uses. It drops the
 * head of the activeHistoryLoadings queue, resets indexLoadingHistory to -1 and shifts stored
 * positions back by one.
 */
package app.core;

import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;
import com.evdedex.messaging.model.MessagingChatMessage.MessageType;

import org.banksa.bank.R;

final public class ForceRemoveHistoryLoadingTask implements Runnable {

    private MessagesAsListLoader.HistoryLoadingState state;

    @Override
    public final void run() {
        MessagesAsListLoader.HistoryLoadingState state = this.state;

        {
            String message = "remove loading for history =  indexLoadingHistory = " + state.indexLoadingHistory;

            Logger4.debug("MessagesAsListLoader_LOAD", message, null);
        }

        // Passes when indexLoadingHistory is a valid list index, or when any loading entry is
        // still queued even though the index may already be -1.
        boolean indexValid =
                (state.messagesLoader.items.size() > state.indexLoadingHistory
                        && state.indexLoadingHistory >= 0)
                        ||
                        state.activeHistoryLoadings.size() > 0
                ;

        if (indexValid) {
            Logger4.debug("MessagesAsListLoader_LOAD", "remove loading for history", null);

            // peek does not remove the head. indexOf gives -1 when the queue is empty or its head
            // is no longer in items.
            int headerIndex = state.messagesLoader.items.indexOf(state.activeHistoryLoadings.peek());

            // With no match, a LOADING row at position 0 is taken as the header. An empty list, a
            // null first entry or another type ends the task with the queue and index unchanged.
            if (headerIndex == -1){

                if (state.messagesLoader.items.isEmpty())
                {
                    return;
                }

                MessageEntry ame = state.messagesLoader.items.get(0);
                if (ame == null)
                {
                    return;
                }
                MessageType messageType = ame.record.type;

                if (messageType != MessageType.LOADING)
                {
                    return;
                }

                headerIndex = 0;
            }

            ChatMessageListRecyclerView view = state.messagesLoader.recyclerView.get();

            {
                String message = "remove loading for history activeHistoryLoadings.size() = " + state.activeHistoryLoadings.size();

                Logger4.debug("MessagesAsListLoader_LOAD", message, null);
            }

            // The queue loses exactly one entry for each row this task removes.
            state.activeHistoryLoadings.poll();

            state.messagesLoader.removeItem(headerIndex, "forceRemoveLoadingHistory");

            if (view != null) {
                MessagesAsListLoader.announceAccessibility(state.messagesLoader, view, R.string.lp_accessibility_loaded_messages);
            }

            // Uses the same headerIndex that removeItem just used, so the adapter position matches
            // the removed row.
            state.messagesLoader.listUpdater.notifyItemRemoved(headerIndex);

            state.indexLoadingHistory = -1;

            // Reverses the +1 shift from 0 that ShowHistoryLoadingTask applies when it shows a
            // loading row.
            state.messagesLoader.shiftPositions(0, -1);
        }
    }

    public ForceRemoveHistoryLoadingTask(MessagesAsListLoader.HistoryLoadingState state) {
        this.state = state;
    }

}
