package app.core;

import com.evdedex.messaging.model.MessagingChatMessage;

import java.util.AbstractList;

/**
 * Decides whether older messages should be requested for the list.
 */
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
        // Loading is needed when the list is empty or its first item is a LOADING placeholder.
        if (!loaderScrollListener.messagesLoader.messages.isEmpty()) {
            AbstractList messages = loaderScrollListener.messagesLoader.messages;
            needsLoading = false;
            ChatListItem firstItem = (ChatListItem) messages.get(0);
            // A missing first item counts as a date header
            if ((firstItem == null ? MessagingChatMessage.MessageType.DATE_HEADER : firstItem.message.l)
                    == MessagingChatMessage.MessageType.LOADING) {
                needsLoading = true;
            }
        } else {
            needsLoading = true;
        }
        // Loads only when needsLoading is true and forceLoad is false; a forced run does nothing
        // here.
        if (!forceLoad & needsLoading) {
            MessagesAsListLoader.access$3900(loaderScrollListener.messagesLoader);
        }
    }
}
