package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.banking.commons.concurrent.Concurrency;
import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * The rows of the conversation list: the stored messages of one dialog, read from the messages
 * table a page at a time (older pages as the list reaches its top), with a date header before
 * each day and a loading row while history loads. Every change of items happens on the UI thread
 * and is reported through listUpdater.
 */
public class MessagesAsListLoader {

    private static final String TAG = "MessagesAsListLoader";
    /** Messages read from the table per page. */
    static final int PAGE_SIZE = 50;
    /** Rows from the top at which the next older page is asked for. */
    static final int LOAD_MORE_THRESHOLD = 3;

    /** Tells the list view which rows changed. */
    public interface ListUpdater {
        /** count rows were inserted at position; the list keeps its position shifted by offset rows. */
        void notifyItemsInserted(int position, int count, int offset);

        void notifyItemRemoved(int position);

        void notifyItemMoved(int from, int to);

        void notifyItemChanged(int position, Bundle payload);

        /** The first visible row. */
        int currentPosition();

        void scrollToPosition(int position);
    }

    /** Tells when a page is being read, so only one is read at a time. */
    public static final class Pager {
        boolean loading;

        public void reset() {
            loading = false;
        }
    }

    public final ArrayList<MessageEntry> items = new ArrayList<>();
    public final WeakReference<ChatMessageListRecyclerView> recyclerView;
    public final ListUpdater listUpdater;
    public final Pager pager = new Pager();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final String brandId;
    /** The dialog shown; null: the brand's messages, whichever dialog they are in. */
    public final String dialogId;
    public final LoaderListener listener = new LoaderListener(this);
    public final LoaderScrollListener scrollListener = new LoaderScrollListener(this);
    public final HistoryLoadingState historyLoading = new HistoryLoadingState(this);
    /** The rows' adapter. */
    public final MessageListAdapter adapter = new MessageListAdapter(items);
    /** The appointment scheduler's log lines, heard while the list is active. */
    public final AppointmentLogSubscriber logSubscriber = new AppointmentLogSubscriber(TAG);
    public boolean historyFailed;
    /** Cleared when the screen leaves; the list is then no longer told of the table's changes. */
    public boolean isActive = true;
    private final AmsMessages store;
    private DateHeaderManager dateHeaders;
    private final DateHeaderManager.HeaderCallback headerCallback = new DateHeaderManager.HeaderCallback() {
        @Override
        public void insertItem(int position, MessageEntry messageEntry) {
            items.add(position, messageEntry);
            listUpdater.notifyItemsInserted(position, 1, 0);
        }

        @Override
        public void moveItem(int from, int to) {
            items.add(to, items.remove(from));
            listUpdater.notifyItemMoved(from, to);
        }
    };

    public MessagesAsListLoader(ChatMessageListRecyclerView view, ListUpdater listUpdater, AmsMessages store, String brandId, String dialogId) {
        this.recyclerView = new WeakReference<>(view);
        this.listUpdater = listUpdater;
        this.store = store;
        this.brandId = brandId;
        this.dialogId = dialogId;
        this.dateHeaders = new DateHeaderManager(view.getContext());
        store.listener = listener;
    }

    /** Reads the latest page and tells the table's changes to this list from now on. */
    public final void start() {
        isActive = true;
        store.listener = listener;
        AppointmentLogs.subscribe(logSubscriber.listener);
        runOnUiThread(new HistoryLoadTask(scrollListener, false));
    }

    /** Stops hearing the table's changes. */
    public final void stop() {
        isActive = false;
        if (store.listener == listener) {
            store.listener = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /** Reads the dialog's latest page again from the table (the list keeps each event once). */
    public final void refreshMessages() {
        runOnUiThread(new HistoryLoadTask(scrollListener, false));
    }

    public final int getFirstVisiblePosition() {
        ChatMessageListRecyclerView view = recyclerView.get();
        return view != null && view.getLayoutManager() instanceof LinearLayoutManager ? ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition() : -1;
    }

    public final int getLastVisiblePosition() {
        ChatMessageListRecyclerView view = recyclerView.get();
        return view != null && view.getLayoutManager() instanceof LinearLayoutManager ? ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition() : -1;
    }

    public final void runOnUiThread(Runnable task) {
        handler.post(task);
    }

    public final boolean isLoading() {
        return pager.loading;
    }

    public final MessageEntry getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public final MessageEntry getLastItem() {
        return getItem(items.size() - 1);
    }

    /** The time of the oldest message shown, 0 while none is. */
    public final long getOldestMessageTime() {
        for (MessageEntry entry : items) {
            if (entry.record.type != MessagingChatMessage.MessageType.LOADING && entry.record.type != MessagingChatMessage.MessageType.DATE_HEADER) {
                return entry.record.timestamp;
            }
        }
        return 0;
    }

    public final void insertItem(MessageEntry entry, int position, String reason, ChatItemUpdate update) {
        Logger4.debug(TAG, reason + ": insert at " + position, null);
        if (update != null) {
            entry.update = update;
        }
        items.add(position, entry);
    }

    public final void removeItem(int position, String reason) {
        Logger4.debug(TAG, reason + ": remove at " + position, null);
        items.remove(position);
    }

    /** Moves the stored date header positions at or after from by delta rows. */
    public final void shiftPositions(int from, int delta) {
        for (java.util.Map.Entry<Long, Integer> header : dateHeaders.dateHeaderPositions.entrySet()) {
            if (header.getValue() >= from) {
                header.setValue(header.getValue() + delta);
            }
        }
    }

    /** Adds messages in time order, skipping those already shown (same event id). */
    public final void addItems(List<MessageEntry> entries, boolean history) {
        boolean atEnd = items.isEmpty() || getLastVisiblePosition() + 1 >= items.size() - 1;
        for (MessageEntry entry : entries) {
            int known = indexOfEvent(entry.record.eventId);
            if (known != -1) {
                // File row in the list: a message told again without its file keeps the file shown.
                if (entry.update == null) {
                    entry.update = items.get(known).update;
                }
                items.set(known, entry);
                listUpdater.notifyItemChanged(known, new Bundle());
                continue;
            }
            int position = items.size();
            while (position > 0 && items.get(position - 1).record.timestamp > entry.record.timestamp) {
                position--;
            }
            items.add(position, entry);
            listUpdater.notifyItemsInserted(position, 1, history ? 1 : 0);
        }
        adapter.addQuickReplies(brandId);
        dateHeaders.updateDateHeaders(items, headerCallback);
        if (!history && atEnd) {
            runOnUiThread(new ScrollToEndTask(scrollListener, false));
        }
    }

    /** Older messages from the table go above those shown. */
    public final void addHistoryItems(ArrayList<MessageEntry> entries) {
        runOnUiThread(() -> {
            boolean first = getOldestMessageTime() == 0;
            if (entries != null) {
                addItems(entries, true);
            }
            if (first) {
                runOnUiThread(new ScrollAfterLoadTask(scrollListener, false));
            }
        });
    }

    private int indexOfEvent(String eventId) {
        for (int i = 0; i < items.size(); i++) {
            if (Objects.equals(items.get(i).record.eventId, eventId)) {
                return i;
            }
        }
        return -1;
    }

    /** Asks for the next older page when the first visible row is near the top. */
    public final void loadMoreIfNeeded(int firstVisible) {
        if (firstVisible <= LOAD_MORE_THRESHOLD && !pager.loading && !historyFailed) {
            loadHistory();
        }
    }

    /** Reads the page older than the oldest message shown. */
    final void loadHistory() {
        long oldest = getOldestMessageTime();
        loadRange(oldest == 0 ? -1 : oldest, -1, false);
    }

    /** Reads the messages older than olderThan and newer than newerThan (each ignored below 0). */
    final void loadRange(long olderThan, long newerThan, boolean addAsNewItems) {
        pager.loading = true;
        refreshLoadingState(this);
        AsyncTask2<ArrayList<MessageEntry>> task = new AsyncTask2<>(
                () -> store.loadMessages(dialogId == null ? AmsMessages.MessagesSortedBy.TargetId : AmsMessages.MessagesSortedBy.DialogId,
                        dialogId == null ? brandId : dialogId, newerThan >= 0 ? -1 : PAGE_SIZE, olderThan, newerThan));
        task.resultCallback = new HistoryAddCallback(listener, addAsNewItems);
        task.afterExecute = () -> runOnUiThread(() -> {
            pager.reset();
            refreshLoadingState(this);
        });
        Concurrency.INSTANCE.getParallelExecutorService().execute(task::execute);
    }

    /** Shows the history loading row while a page is read, removes it otherwise. */
    public static void refreshLoadingState(MessagesAsListLoader loader) {
        if (loader.pager.loading && !loader.historyFailed) {
            loader.runOnUiThread(new ShowHistoryLoadingTask(loader.historyLoading));
        } else {
            loader.runOnUiThread(new ForceRemoveHistoryLoadingTask(loader.historyLoading));
        }
    }

    public static void scrollToEnd(MessagesAsListLoader loader) {
        if (!loader.items.isEmpty()) {
            loader.listUpdater.scrollToPosition(loader.items.size() - 1);
        }
    }

    public static void announceAccessibility(MessagesAsListLoader loader, View view, int resId) {
        view.announceForAccessibility(view.getContext().getString(resId));
    }

    /** Hears the messages table and brings its changes to the list. */
    public static class LoaderListener implements AmsMessages.MessagesListener {
        public final MessagesAsListLoader messagesLoader;

        LoaderListener(MessagesAsListLoader messagesLoader) {
            this.messagesLoader = messagesLoader;
        }

        @Override
        public void onQueryMessagesResult(long from, long to) {
            messagesLoader.runOnUiThread(new QueryResultsTask(this, from, to, false));
        }

        @Override
        public void onUpdateMessages(long from, long to) {
            messagesLoader.runOnUiThread(new QueryResultsTask(this, from, to, true));
        }

        @Override
        public void onUpdateMessageTimestamp(String eventId, long timestamp) {
            messagesLoader.runOnUiThread(() -> {
                int position = messagesLoader.indexOfEvent(eventId);
                if (position != -1) {
                    messagesLoader.items.get(position).record.timestamp = timestamp;
                    messagesLoader.listUpdater.notifyItemChanged(position, new Bundle());
                }
            });
        }

        @Override
        public void onAddMessage(MessageEntry entry) {
            if (messagesLoader.dialogId == null || messagesLoader.dialogId.equals(entry.record.dialogId)) {
                ArrayList<MessageEntry> entries = new ArrayList<>();
                entries.add(entry);
                messagesLoader.runOnUiThread(new AddItemsTask(this, entries));
            }
        }

        @Override
        public void onAddMessages(List<MessageEntry> entries) {
            ArrayList<MessageEntry> ours = new ArrayList<>();
            for (MessageEntry entry : entries) {
                if (messagesLoader.dialogId == null || messagesLoader.dialogId.equals(entry.record.dialogId)) {
                    ours.add(entry);
                }
            }
            if (!ours.isEmpty()) {
                messagesLoader.runOnUiThread(new AddItemsTask(this, ours));
            }
        }

        @Override
        public void onReplaceWelcomeMessage(String dialogId, MessageEntry entry) {
            messagesLoader.runOnUiThread(new RemoveMessageTask(this, dialogId + "-wm"));
            onAddMessage(entry);
        }

        @Override
        public void onHistoryFetched(boolean updated) {
            messagesLoader.runOnUiThread(updated ? new HistoryFetchedTask(this) : new HistoryFetchFailedTask(this));
        }

        /** Reads the messages between the two times again; addAsNewItems adds them as new ones. */
        public void e(long from, long to, boolean addAsNewItems) {
            messagesLoader.loadRange(to + 1, from - 1, addAsNewItems);
        }

        /** Goes on with history once a query's results are in. */
        public void c() {
            messagesLoader.loadMoreIfNeeded(messagesLoader.listUpdater.currentPosition());
        }

        @Override
        public void historyCleared() {
            messagesLoader.runOnUiThread(messagesLoader::reload);
        }

        // File row in the list: the message's row shows its file.
        @Override
        public void fileAdded(String eventId, ChatItemUpdate update, long timestamp) {
            messagesLoader.runOnUiThread(new UpdateMessageTask(this, eventId, update, timestamp));
        }
    }

    /** Asks for older messages when the list is scrolled to its top. */
    public static class LoaderScrollListener extends RecyclerView.OnScrollListener {
        public final MessagesAsListLoader messagesLoader;

        LoaderScrollListener(MessagesAsListLoader messagesLoader) {
            this.messagesLoader = messagesLoader;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy < 0 && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                messagesLoader.loadMoreIfNeeded(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
            }
        }
    }

    /** The history loading rows: at most one shown (indexLoadingHistory), the queued ones. */
    public static class HistoryLoadingState {
        public final MessagesAsListLoader messagesLoader;
        public int indexLoadingHistory = -1;
        public final ArrayDeque<MessageEntry> activeHistoryLoadings = new ArrayDeque<>();
        /** The new-messages loading row, -1 while none is shown. */
        public int index = -1;
        public Iterator<MessageEntry> iterator;

        HistoryLoadingState(MessagesAsListLoader messagesLoader) {
            this.messagesLoader = messagesLoader;
        }
    }

    // Event processor: the welcome row (serverSequence -4) placed by WelcomeMessageTask.
    /** True when a welcome row is shown. */
    public final boolean isWelcomeMessageShown() {
        for (MessageEntry entry : items) {
            if (entry.record.serverSequence == -4) {
                return true;
            }
        }
        return false;
    }

    /** Shows the welcome row at the position (the brand's welcome settings chose to show it). */
    public final void insertWelcomeMessage(int position, MessageEntry entry, com.evdedex.infra.model.LPWelcomeMessage welcomeMessage) {
        items.add(position, entry);
        listUpdater.notifyItemsInserted(position, 1, 0);
    }

    // Clear history: the rows follow the table once the brand's history is cleared.
    /** Every row goes (their days' headers too), and the table's latest page is read again. */
    final void reload() {
        items.clear();
        dateHeaders = new DateHeaderManager(recyclerView.get().getContext());
        adapter.notifyDataSetChanged();
        loadHistory();
    }
}
