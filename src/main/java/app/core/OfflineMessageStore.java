package app.core;

import java.util.List;
import java.util.Set;

/**
 * The messages written while offline (state OFFLINE, under OFFLINE_DIALOG until a dialog is
 * attached), oldest first, and the event ids already handed to the send path.
 */
public interface OfflineMessageStore {
    Set<String> getPending(String userId);

    void savePending(String dialogId, Set<String> pending);

    void clearConversation(String userId);

    boolean hasOfflineMessages(String brandId);

    int getOfflineMessageCount(String brandId);

    /** The brand's first count offline messages, oldest first. */
    List<MessageEntry> getOfflineMessages(String brandId, int count);

    /** Moves the offline messages into the dialog. */
    void attachDialog(String dialogId);

    void removeMessage(String eventId);

    void removeOfflineDialog(String dialogId);

    void deleteDialogByState();

    boolean hasWelcomeMessage(String dialogId);
}
