/*
 * Declares lookups over stored conversations: find a conversation record, count pending entries,
 * and remove a brand's dialogs.
 */
package app.core;

public interface OfflineStore {

    ConversationRecord findDialog(String brandId, String ownerId, long flag);

    int getPendingCount();

    void removeDialogs(String brandId);
}
