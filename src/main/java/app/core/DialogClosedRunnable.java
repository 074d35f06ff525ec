package app.core;

import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;

/**
 * A dialog or conversation of the list was closed: the list moves to its end, where the closing
 * message shows.
 */
public final class DialogClosedRunnable implements Runnable {
    private final ChatMessageListRecyclerView list;
    private final String id;

    public DialogClosedRunnable(ChatMessageListRecyclerView list, String id) {
        this.list = list;
        this.id = id;
    }

    @Override
    public void run() {
        MessagesAsListLoader loader = list.af;
        Logger4.debug("DialogClosedRunnable", "closed: " + id, null);
        if (loader != null) {
            MessagesAsListLoader.scrollToEnd(loader);
        }
    }
}
