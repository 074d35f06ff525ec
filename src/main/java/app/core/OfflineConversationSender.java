/*
 * Runnable that checks whether pending offline messages need a conversation. It returns early with
 * a debug log when offline mode is off, the brand id is empty, or the brand has no pending
 * messages. Otherwise it picks a dialog through DialogRepository. Only when no dialog qualifies
 * does it run OfflineConversationCreator on the current thread and reset the delegate's request
 * timestamp to 0.
 */
package app.core;

import com.evdedex.api.response.types.DialogState;

public final class OfflineConversationSender implements Runnable {

    public OfflineConversationSender(OfflineMessageManager ___offlineManager) {
        this.___offlineManager = ___offlineManager;
    }

    @Override
    public final void run() {
        OfflineMessageManager ___offlineManager = this.___offlineManager;

        Preconditions.checkNotNullParameter(___offlineManager, "");

        // Each early return logs under the "OfflineManager" tag and neither queries nor changes
        // the dialog repository.
        if (!___offlineManager.delegate.isEnabled()) {
            Logger4 logger = Logger4.INSTANCE;
            Preconditions.checkNotNullParameter("OfflineManager", "");
            Preconditions.checkNotNullParameter("Offline mode is disabled. Skipping sending offline messages.", "");
            Logger4.debug("OfflineManager", "Offline mode is disabled. Skipping sending offline messages.", (Exception) null);
            return;
        }
        String brandId = ___offlineManager.delegate.getBrandId();

        // An empty brand id returns early. A null one would throw NullPointerException at
        // length().
        if (((CharSequence) brandId).length() == 0) {
            Logger4 logger = Logger4.INSTANCE;
            Preconditions.checkNotNullParameter("OfflineManager", "");
            Preconditions.checkNotNullParameter("Brand id is empty. Skipping sending offline messages.", "");
            Logger4.debug("OfflineManager", "Brand id is empty. Skipping sending offline messages.", (Exception) null);
            return;
        }

        if (!___offlineManager.pendingStore.hasOfflineMessages(brandId)) {
            Logger4 logger = Logger4.INSTANCE;
            Preconditions.checkNotNullParameter("OfflineManager", "");
            Preconditions.checkNotNullParameter("No offline messages found. Skipping creation of new conversation.", "");
            Logger4.debug("OfflineManager", "No offline messages found. Skipping creation of new conversation.", (Exception) null);
            return;
        }


        // Reuse the current dialog unless it is an offline, temporary or closed one
        Dialog2 activeDialog = ___offlineManager.dialogs.findCurrentDialog();
        if (activeDialog != null) {
            // For example, a current dialog in CLOSE state makes findOpenDialog(brandId) decide.
            // If that also returns null, a new conversation is created below.
            Dialog2 current = (!Preconditions.areEqual((Object) activeDialog.dialogId, (Object) "OFFLINE_DIALOG") ? activeDialog : (Dialog2) null);
            if (current != null) {
                Dialog2 temp = (!Preconditions.areEqual((Object) current.dialogId, (Object) "TEMP_DIALOG") ? current : (Dialog2) null);
                if (temp != null) {
                    Dialog2 result = !(temp.state == DialogState.CLOSE) ? temp : null;
                    if (result == null) {
                        result = ___offlineManager.dialogs.findOpenDialog(brandId);
                    }
                    activeDialog = result;
                } else {
                    activeDialog = ___offlineManager.dialogs.findOpenDialog(brandId);
                }
            } else {
                activeDialog = ___offlineManager.dialogs.findOpenDialog(brandId);
            }
        } else {
            activeDialog = ___offlineManager.dialogs.findOpenDialog(brandId);
        }
        // When a usable dialog is found, the method ends without sending anything itself.
        if (activeDialog == null) {
            OfflineConversationCreator task = new OfflineConversationCreator(___offlineManager, 0);
            // AsyncTask2 only holds the worker here. Because worker.execute() is called directly,
            // the dialog is created on the current thread before the log line runs.
            Dialog2 newDialog = new AsyncTask2<Dialog2>(task).worker.execute();
            Logger4 logger = Logger4.INSTANCE;

            Preconditions.checkNotNullParameter("OfflineManager", "");
            String message = "Sending new conversation request for offline dialog: " + newDialog;
            Preconditions.checkNotNullParameter(message, "");
            Logger4.debug("OfflineManager", message, (Exception) null);
            ___offlineManager.delegate.setRequestTimestamp(0);
        }
    }

    private OfflineMessageManager ___offlineManager;
}
