package app.core;

import java.util.ListIterator;

/**
 * Removes the first entry whose record.eventId equals messageId and reports its old position to
 * listUpdater.
 */
final public class RemoveMessageTask implements Runnable {

    private MessagesAsListLoader.LoaderListener loader;
    private String messageId;

    @Override
    public final void run() {
        MessagesAsListLoader.LoaderListener loader = this.loader;
        String messageId = this.messageId;

        MessagesAsListLoader messagesLoader = loader.messagesLoader;

        int index = -1;
        {
            ListIterator<MessageEntry> listIterator = messagesLoader.items.listIterator();

            for (int i = 0; listIterator.hasNext(); ++i) {
                // Called on record.eventId, so a null record.eventId throws here. A null messageId simply
                // never matches.
                String eventIdAt = listIterator.next().record.eventId;

                if (eventIdAt.equals(messageId)) {
                    // Only the first match is removed and duplicates stay. index is the position
                    // before removal, which notifyItemRemoved needs.
                    listIterator.remove();

                    index = i;
                    break;
                }
            }
        }

        if (index != -1) {
            MessagesAsListLoader.ListUpdater listUpdater = messagesLoader.listUpdater;

            if (listUpdater != null) {
                listUpdater.notifyItemRemoved(index);
            }
        }
    }

    public RemoveMessageTask(MessagesAsListLoader.LoaderListener loader, String messageId) {
        this.loader = loader;
        this.messageId = messageId;
    }

}
