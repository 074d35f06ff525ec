/*
 * Scans the loader's items in order, removes only the first one whose record's eventId equals
 * productId and notifies the list updater of that position. Nothing happens when the list has no
 * loader or no item matches.
 */
package app.core;

import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;

/** Takes the row of the shown product (its event id) out of the list. */
public final class RemoveProductRunnable implements Runnable {
    private final ChatMessageListRecyclerView list;
    private final String productId;

    public RemoveProductRunnable(ChatMessageListRecyclerView list, String productId) {
        this.list = list;
        this.productId = productId;
    }

    @Override
    public void run() {
        MessagesAsListLoader loader = list.af;
        if (loader == null) {
            return;
        }
        for (int i = 0; i < loader.items.size(); i++) {
            if (productId.equals(loader.items.get(i).record.eventId)) {
                loader.removeItem(i, "product removed");
                loader.listUpdater.notifyItemRemoved(i);
                return;
            }
        }
    }
}
