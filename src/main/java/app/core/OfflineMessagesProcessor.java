/*
 * Runnable that decides what happens to a brand's pending offline messages once a dialog is
 * available. With no pending messages it only clears the dialog's conversation. For a POST_SURVEY
 * dialog it applies the delegate's PCS behavior value, which may send the messages, discard them,
 * or hand the dialog to the delegate. For any other dialog it may first add a welcome message when
 * lastSequence is not positive, then attaches the pending messages to the dialog and sends them
 * all through the manager.
 */
package app.core;

import com.evdedex.api.response.types.DialogType;
import com.evdedex.infra.model.LPWelcomeMessage;

import java.util.Iterator;

public final class OfflineMessagesProcessor implements Runnable {

    public OfflineMessagesProcessor(OfflineMessageManager ___offlineManager, Dialog2 dialog2) {
        this.___offlineManager = ___offlineManager;
        this.dialog = dialog2;
    }

    @Override
    public final void run() {
        OfflineMessageStore store;
        OfflineMessageManager ___offlineManager = this.___offlineManager;
        Dialog2 dialog2 = this.dialog;
        Preconditions.checkNotNullParameter(___offlineManager, "");
        Preconditions.checkNotNullParameter(dialog2, "");
        store = ___offlineManager.pendingStore;
        String brandId = dialog2.brandId;
        Preconditions.checkNotNullExpressionValue(brandId, "");
        // The brand id comes from the dialog, not from the delegate's config. When nothing is
        // pending, only clearConversation runs and nothing is sent.
        if (!store.hasOfflineMessages(brandId)) {
            Logger4 logger = Logger4.INSTANCE;
            Preconditions.checkNotNullParameter("OfflineManager", "");
            Preconditions.checkNotNullParameter("No offline messages found. Skipping offline messages processing.", "");
            Logger4.debug("OfflineManager", "No offline messages found. Skipping offline messages processing.", (Exception) null);
            String conversationId = dialog2.conversationId;
            Preconditions.checkNotNullExpressionValue(conversationId, "");
            ___offlineManager.clearConversation(conversationId);
            return;
        }

        DialogType dialogType = dialog2.dialogType;

        if (dialogType == DialogType.POST_SURVEY) {
            Logger4 logger = Logger4.INSTANCE;
            Preconditions.checkNotNullParameter("OfflineManager", "");
            Preconditions.checkNotNullParameter("Handling active PCS dialog.", "");
            Logger4.debug("OfflineManager", "Handling active PCS dialog.", (Exception) null);
            // deleteDialogByState runs before the behavior switch, so it happens for every
            // behavior value, including unknown ones.
            store.deleteDialogByState();
            int behavior = ___offlineManager.delegate.getPcsDialogBehavior();

            // Value 0 and any unknown value both leave the switch and reach the attach-and-send
            // steps below; only unknown values log first. Values 1 and 2 return from inside the
            // switch.
            switch (behavior) {
                case 0:
                    break;
                // Behavior 1 discards the messages instead of sending them. After attaching the
                // dialog, it fetches every pending message, removes each one by its record's
                // eventId, removes the offline dialog and clears the conversation.
                case 1:
                    String messagesBrandId = dialog2.brandId;
                    Preconditions.checkNotNullExpressionValue(messagesBrandId, "");
                    String dialogId = dialog2.dialogId;
                    Preconditions.checkNotNullExpressionValue(dialogId, "");
                    store.attachDialog(dialogId);
                    // Passing getOfflineMessageCount as the limit requests every message pending
                    // at that moment. With 5 pending, for example, all 5 are returned and removed.
                    Iterator<MessageEntry> it = store.getOfflineMessages(messagesBrandId, store.getOfflineMessageCount(messagesBrandId)).iterator();
                    while (it.hasNext()) {
                        String messageId = it.next().record.eventId;
                        Preconditions.checkNotNullExpressionValue(messageId, "");
                        store.removeMessage(messageId);
                    }
                    String dialogId2 = dialog2.dialogId;
                    Preconditions.checkNotNullExpressionValue(dialogId2, "");
                    store.removeOfflineDialog(dialogId2);
                    String conversationId = dialog2.conversationId;
                    Preconditions.checkNotNullExpressionValue(conversationId, "");
                    ___offlineManager.clearConversation(conversationId);
                    return;
                case 2:
                    // Behavior 2 resolves the PCS dialog through the delegate, with null as the
                    // second argument, and returns. The pending messages stay in the store unsent.
                    OfflineConfig offlineConfig = ___offlineManager.delegate;
                    String dialogId3 = dialog2.dialogId;
                    Preconditions.checkNotNullExpressionValue(dialogId3, "");
                    offlineConfig.resolvePcsDialog(dialogId3, (String) null);
                    return;
                default:
                    Logger4 unsupportedLogger = Logger4.INSTANCE;
                    String message = "Unsupported PCS dialog behavior value: " + behavior + ". Sending messages as is";
                    Preconditions.checkNotNullParameter("OfflineManager", "");
                    Preconditions.checkNotNullParameter(message, "");
                    Logger4.debug("OfflineManager", message, (Exception) null);
                    break;
            }

            String pcsBrandId = dialog2.brandId;
            Preconditions.checkNotNullExpressionValue(pcsBrandId, "");
            String pcsDialogId = dialog2.dialogId;
            Preconditions.checkNotNullExpressionValue(pcsDialogId, "");
            // attachDialog runs before getOfflineMessages, the same order used in the non-PCS path
            // at the end.
            store.attachDialog(pcsDialogId);
            ___offlineManager.sendOfflineMessages(dialog2, store.getOfflineMessages(pcsBrandId, store.getOfflineMessageCount(pcsBrandId)));
            return;
        }

        // Only a dialog whose lastSequence is 0 or negative is considered for a welcome message; a
        // positive value skips straight to sending.
        if (dialog2.lastSequence <= 0) {
            String brandId2 = dialog2.brandId;
            Preconditions.checkNotNullExpressionValue(brandId2, "");
            String dialogId4 = dialog2.dialogId;
            Preconditions.checkNotNullExpressionValue(dialogId4, "");

            // Three guards apply in order. The delegate must enable offline welcome messages, the
            // store must not already hold one for this dialog id, and the account's frequency
            // setting must allow it. Every outcome still continues to the send step.
            if (!___offlineManager.delegate.isOfflineWelcomeMessageEnabled()) {
                Logger4 logger = Logger4.INSTANCE;
                Preconditions.checkNotNullParameter("OfflineManager", "");
                Preconditions.checkNotNullParameter("Offline welcome message is disabled.", "");
                Logger4.debug("OfflineManager", "Offline welcome message is disabled.", (Exception) null);
            } else if (store.hasWelcomeMessage(dialogId4)) {
                Logger4 logger = Logger4.INSTANCE;
                Preconditions.checkNotNullParameter("OfflineManager", "");
                Preconditions.checkNotNullParameter("Offline welcome message was already added to database.", "");
                Logger4.debug("OfflineManager", "Offline welcome message was already added to database.", (Exception) null);
            } else {
                LPWelcomeMessage lPWelcomeMessageAccountSettings = ___offlineManager.offlineQueue.getWelcomeMessage(brandId2);
                // If d equals EVERY_CONVERSATION, the message is added with no further check.
                // Otherwise it is added only while getPendingCount() is below 2, so a count of 0
                // or 1 adds it and 2 or more skips it.
                if (lPWelcomeMessageAccountSettings.d == LPWelcomeMessage.MessageFrequency.EVERY_CONVERSATION) {
                    Logger4 logger = Logger4.INSTANCE;
                    Preconditions.checkNotNullParameter("OfflineManager", "");
                    Preconditions.checkNotNullParameter("Welcome message is set for every conversation. Processing...", "");
                    Logger4.debug("OfflineManager", "Welcome message is set for every conversation. Processing...", (Exception) null);
                    ___offlineManager.delegate.addWelcomeMessage(brandId2, dialogId4, lPWelcomeMessageAccountSettings);
                } else if (___offlineManager.conversations.getPendingCount() < 2) {
                    Logger4 logger = Logger4.INSTANCE;
                    Preconditions.checkNotNullParameter("OfflineManager", "");
                    Preconditions.checkNotNullParameter("Welcome message frequency is set to first conversation. Processing...", "");
                    Logger4.debug("OfflineManager", "Welcome message frequency is set to first conversation. Processing...", (Exception) null);
                    ___offlineManager.delegate.addWelcomeMessage(brandId2, dialogId4, lPWelcomeMessageAccountSettings);
                } else {
                    Logger4 logger = Logger4.INSTANCE;
                    Preconditions.checkNotNullParameter("OfflineManager", "");
                    Preconditions.checkNotNullParameter("Welcome message should not be shown for this flow.", "");
                    Logger4.debug("OfflineManager", "Welcome message should not be shown for this flow.", (Exception) null);
                }
            }
        }

        String dialogBrandId = dialog2.brandId;
        Preconditions.checkNotNullExpressionValue(dialogBrandId, "");
        String dialogId5 = dialog2.dialogId;
        Preconditions.checkNotNullExpressionValue(dialogId5, "");
        // Non-PCS dialogs end here whatever the welcome checks decided. The method attaches the
        // dialog, fetches up to getOfflineMessageCount messages (that is, all of them) and passes
        // the list to sendOfflineMessages.
        store.attachDialog(dialogId5);
        ___offlineManager.sendOfflineMessages(dialog2, store.getOfflineMessages(dialogBrandId, store.getOfflineMessageCount(dialogBrandId)));
    }


    private OfflineMessageManager ___offlineManager;
    private Dialog2 dialog;
}
