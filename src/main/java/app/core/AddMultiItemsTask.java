/*
 * Wraps a batch of message entries in a Runnable that hands the whole list to the loader's
 * addItems, with false, in one call when run.
 */
package app.core;

import java.util.ArrayList;

/** Adds several new messages to the list at once. */
final class AddMultiItemsTask implements Runnable {
    private final MessagesAsListLoader messagesLoader;
    private final ArrayList<MessageEntry> items;

    AddMultiItemsTask(MessagesAsListLoader messagesLoader, ArrayList<MessageEntry> items) {
        this.messagesLoader = messagesLoader;
        this.items = items;
    }

    @Override
    public void run() {
        messagesLoader.addItems(items, false);
    }
}
