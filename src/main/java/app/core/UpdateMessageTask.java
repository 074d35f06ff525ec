/*
 * Runs once with values captured at construction. It scans items in order and stops at the first
 * match, so with duplicate event IDs only the earliest entry changes. When nothing matches, the
 * task ends without touching the list or the updater.
 */
package app.core;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Objects;

/**
 * Sets update and the time record.timestamp on the first entry whose record.eventId equals messageId, then
 * reports that position as changed.
 */
final public class UpdateMessageTask implements Runnable {

    private MessagesAsListLoader.LoaderListener loader;
    private String messageId;
    /**
     * Copied into the matched entry's update field, not into its record.
     */
    private ChatItemUpdate messageStatus;
    private long timestamp;

    @Override
    public final void run() {
        MessagesAsListLoader.LoaderListener loader = this.loader;
        String messageId = this.messageId;
        ChatItemUpdate messageStatus = this.messageStatus;
        long timestamp = this.timestamp;

        MessagesAsListLoader messagesLoader = loader.messagesLoader;

        MessageEntry messageEntry = null;

        {
            Iterator<MessageEntry> messageEntryIterator = messagesLoader.items.iterator();

            while (messageEntryIterator.hasNext())
            {
                MessageEntry messageEntryAt = messageEntryIterator.next();

                // Entries with a null record are skipped rather than dereferenced.
                boolean anyNulls = messageEntryAt.record == null;

                if (!anyNulls)
                {
                    // Objects.equals lets a null messageId match an entry whose record.eventId is also
                    // null, without throwing.
                    boolean eventIdsEqual = Objects.equals(messageEntryAt.record.eventId, messageId);

                    if (eventIdsEqual)
                    {
                        messageEntry = messageEntryAt;

                        break;
                    }
                }
            }
        }

        if (messageEntry != null) {
            messageEntry.update = messageStatus;

            // The timestamp changes in place and items is not re-sorted, so the entry keeps its
            // position.
            messageEntry.record.timestamp = timestamp;

            MessagesAsListLoader.ListUpdater listUpdater = messagesLoader.listUpdater;

            // The iterator loop does not count positions, so a second search finds the position to
            // report.
            int index = messagesLoader.items.indexOf(messageEntry);

            Bundle payload = new Bundle();

            listUpdater.notifyItemChanged(index, payload);

        }
    }

    public UpdateMessageTask(MessagesAsListLoader.LoaderListener loader, String messageId, ChatItemUpdate messageStatus, long timestamp) {
        this.loader = loader;
        this.messageId = messageId;
        this.messageStatus = messageStatus;
        this.timestamp = timestamp;
    }

}
