/*
 * Worker that creates a new dialog for the configured brand. It looks up a conversation record in
 * the offline store, takes that record's conversation id, and stores a dialog with that id.
 */
package app.core;

public final class OfflineConversationCreator implements AsyncTask2.Worker<Dialog2> {

    public OfflineConversationCreator(OfflineMessageManager ___offlineManager, long timestamp) {
        this.___offlineManager = ___offlineManager;
        // The timestamp argument is not used; the task always starts from 0.
        this.timestamp = 0L;
    }

    @Override
    public final Dialog2 execute() {
        OfflineMessageManager ___offlineManager = this.___offlineManager;
        long timestamp = this.timestamp;

        Preconditions.checkNotNullParameter(___offlineManager, "");

        // Brand and origin ids both come from getBrandId, so they are equal here. Because the
        // timestamp field is fixed at 0, the lookup and the created dialog both use 0.
        String brandId = ___offlineManager.delegate.getBrandId();
        String originId = ___offlineManager.delegate.getBrandId();
        String uuid = ___offlineManager.conversations.findDialog(originId, brandId, timestamp).conversationId;
        DialogRepository dialogRepository = ___offlineManager.dialogs;

        // A null conversation id is rejected here, before any dialog is created.
        Preconditions.checkNotNullExpressionValue(uuid, "");

        return dialogRepository.createDialog(originId, brandId, uuid, timestamp);
    }

    private OfflineMessageManager ___offlineManager;
    private long timestamp;
}
