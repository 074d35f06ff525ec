/*
 * Runnable that loads more chat history when the message list is empty, when its first entry is a
 * LOADING placeholder, or when forced. It reads and triggers the messages loader owned by the
 * given scroll listener.
 */
package app.core;

import com.evdedex.messaging.model.MessagingChatMessage;

import app.core.MessagesAsListLoader.LoaderScrollListener;

import java.util.AbstractList;

public final class HistoryLoadTask implements Runnable {
    private LoaderScrollListener loader;
    private boolean forceLoad;

    public HistoryLoadTask(LoaderScrollListener loaderScrollListener, boolean z) {
        this.loader = loaderScrollListener;
        this.forceLoad = z;
    }

    @Override
    public final void run() {
        LoaderScrollListener loaderScrollListener = this.loader;
        boolean forceLoad = this.forceLoad;
        boolean needsLoading;
        // Only the first entry is checked. Example: a first entry of type DATE_HEADER with
        // forceLoad false means no load, while LOADING triggers one.
        if (!loaderScrollListener.messagesLoader.items.isEmpty()) {
            AbstractList messages = loaderScrollListener.messagesLoader.items;
            needsLoading = false;
            MessageEntry firstItem = (MessageEntry) messages.get(0);
            // A missing first item counts as a date header
            if ((firstItem == null ? MessagingChatMessage.MessageType.DATE_HEADER : firstItem.record.type)
                    == MessagingChatMessage.MessageType.LOADING) {
                needsLoading = true;
            }
        } else {
            needsLoading = true;
        }
        // Loads when needsLoading is true or when forceLoad is set.
        if (forceLoad || needsLoading) {
            loaderScrollListener.messagesLoader.loadHistory();
        }
    }
}
