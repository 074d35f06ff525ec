package com.evdedex.messaging.commands.tasks;

import app.core.ConsumerState;
import app.core.ConversationData;
import app.core.ConversationRecord;
import app.core.Dialog2;
import app.core.DialogManager;
import app.core.EventBus2;
import app.core.FetchConversationCallback;
import app.core.Logger4;
import app.core.MessageQueryTask;

import com.evdedex.api.response.model.MultiDialog;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.DialogType;
import com.evdedex.messaging.TaskExecutionState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Fetches the history of the brand's conversations, dialog by dialog, and keeps each fetch's state.
 * The notified conversations and their dialogs are stored first (an open one becomes the brand's
 * active conversation, its open main dialog the active dialog); then each messaging dialog's
 * messages after its last stored sequence are asked for (MessageQueryTask), one dialog at a time,
 * earliest conversation first.
 */
public final class FetchConversationManager {

    private static final String TAG = "FetchConversationManager";
    private static final Map<String, TaskExecutionState> fetchStates = new ConcurrentHashMap<>();

    /** Where a conversation was learnt of: a change notification (UMS) or the history search (INCA). */
    public enum DATA_SOURCE {
        UMS,
        INCA
    }

    /** A step that hands a fetch back to the manager. */
    public interface d {
        void handBack();
    }

    /**
     * An entry of a fetch's queue: the dialog whose messages are to be fetched (its place in the
     * fetch, of how many; show: the conversation screen hears of them). An entry without a dialog
     * ends the fetch.
     */
    public final class FetchQueueEntry {
        public final int index;
        public final int total;
        public final Dialog2 dialog;
        public final boolean show;

        public FetchQueueEntry(int index, int total, Dialog2 dialog, boolean show) {
            this.index = index;
            this.total = total;
            this.dialog = dialog;
            this.show = show;
        }
    }

    final ConsumerState consumerState;
    private final Map<String, EventBus2> receivers = new ConcurrentHashMap<>();

    public FetchConversationManager(ConsumerState consumerState) {
        this.consumerState = consumerState;
    }

    /** The fetch state of each dialog by dialog id. */
    public static Map<String, TaskExecutionState> getFetchStates() {
        return fetchStates;
    }

    /** Forgets the dialogs' fetch states (the conversation screen stopped), so the next screen fetches again. */
    public static void clearFetchStates() {
        fetchStates.clear();
    }

    /** The receivers the manager keeps, by conversation id. */
    public static Map<String, EventBus2> getReceivers(FetchConversationManager manager) {
        return manager.receivers;
    }

    /** Fetches the next dialog of the queue (the one before ended as success says); with none left the callback is told. */
    public static void fetchNext(FetchConversationManager manager, BlockingQueue queue, int attempt, FetchConversationCallback callback, boolean success) {
        Logger4.d(TAG, "dialog fetch " + (success ? "done" : "failed") + " (attempt " + attempt + ")", null);
        FetchQueueEntry next = (FetchQueueEntry) queue.poll();
        if (next == null || next.dialog == null) {
            callback.onFetched();
            return;
        }
        Dialog2 dialog = next.dialog;
        Logger4.d(TAG, "fetching dialog " + (next.index + 1) + " of " + next.total + ": " + dialog.dialogId, null);
        fetchStates.put(dialog.dialogId, TaskExecutionState.STARTED);
        MessageQueryTask query = new MessageQueryTask(manager.consumerState, dialog.brandId, dialog.conversationId, dialog.dialogId,
                dialog.lastSequence, next.show);
        query.setListener(new DialogQueryListener(manager, dialog, queue, attempt, callback));
        query.execute();
    }

    /** Stores the brand's conversations (the notified ones and those found besides) and fetches their dialogs' messages. */
    public void fetchConversations(String brandId, List<ConversationData> conversations, List<ConversationData> otherConversations) {
        List<ConversationData> all = new ArrayList<>(conversations);
        if (otherConversations != null) {
            all.addAll(otherConversations);
        }
        Collections.sort(all);
        List<Dialog2> toFetch = new ArrayList<>();
        for (ConversationData data : all) {
            if (data.state == ConversationState.OPEN) {
                consumerState.conversations.createConversation(data);
            } else {
                ConversationRecord record = new ConversationRecord(data.conversationId, brandId, data.state, data.startTs);
                record.ttrType = data.ttrType;
                record.updateTs = Math.max(data.startTs, data.endTs);
                consumerState.conversations.saveConversation(record);
            }
            for (Dialog2 dialog : DialogManager.dialogsOf(data)) {
                Dialog2 known = consumerState.dialogs.dialogsById.get(dialog.dialogId);
                if (known != null) {
                    dialog.lastSequence = known.lastSequence;
                }
                if (dialog.state == DialogState.OPEN && dialog.dialogType == DialogType.MAIN) {
                    consumerState.dialogs.setActiveDialog(dialog);
                } else {
                    consumerState.dialogs.save(dialog);
                }
                if (dialog.channelType == MultiDialog.ChannelType.MESSAGING) {
                    toFetch.add(dialog);
                }
            }
        }
        BlockingQueue<FetchQueueEntry> queue = new LinkedBlockingQueue<>();
        List<String> dialogIds = new ArrayList<>();
        for (int i = 0; i < toFetch.size(); i++) {
            queue.add(new FetchQueueEntry(i, toFetch.size(), toFetch.get(i), true));
            dialogIds.add(toFetch.get(i).dialogId);
            fetchStates.put(toFetch.get(i).dialogId, TaskExecutionState.CREATED);
        }
        Logger4.d(TAG, "fetching " + toFetch.size() + " dialogs of " + all.size() + " conversations for " + brandId, null);
        fetchNext(this, queue, 1, new HistoryFetchCallback(this, queue, dialogIds), true);
    }
}
