package app.core;

import com.evdedex.infra.model.LPWelcomeMessage;
import com.evdedex.infra.network.socket.SocketState;
import com.evdedex.messaging.model.MessagingChatMessage;

import org.banksa.bank.R;

/**
 * The offline messaging of the brand being connected (OfflineConfig): on with
 * lp_is_offline_messaging_enabled, connected while the brand's socket is open; a queued message
 * goes out through the send path of a stored message (ChatMessageCommand). No setting names the
 * post-survey behaviour: messages are sent as they are (0).
 */
public final class OfflineMessagingConfig implements OfflineConfig {
    private final ConsumerState consumerState;
    /** The brand of the latest connection (ConnectionChain); empty before any. */
    public volatile String brandId = "";
    private volatile long requestTimestamp;

    public OfflineMessagingConfig(ConsumerState consumerState) {
        this.consumerState = consumerState;
    }

    @Override
    public String getBrandId() {
        return brandId;
    }

    @Override
    public String getUserId() {
        Account account = consumerState.accountsController.getAccount(brandId);
        return account == null ? "" : account.consumerId;
    }

    @Override
    public boolean isEnabled() {
        return ConfigurationResources.getBoolean(R.bool.lp_is_offline_messaging_enabled);
    }

    @Override
    public boolean isConnected() {
        return SocketManager.getInstance().getState(consumerState.accountsController.getSocketUrl(brandId)) == SocketState.OPEN;
    }

    /** On when the brand has welcome message settings. */
    @Override
    public boolean isOfflineWelcomeMessageEnabled() {
        return consumerState.offlineMessageManager.offlineQueue.getWelcomeMessage(brandId) != null;
    }

    @Override
    public int getPcsDialogBehavior() {
        return 0;
    }

    @Override
    public void setRequestTimestamp(long timestamp) {
        requestTimestamp = timestamp;
    }

    /** Resolves the survey dialog's conversation (ResolveConversationRequest). */
    @Override
    public void resolvePcsDialog(String dialogId, String reason) {
        Dialog2 dialog = consumerState.dialogStore.dialogsById.get(dialogId);
        SocketManager.getInstance().send(new ResolveConversationRequest(brandId, dialog.conversationId));
    }

    @Override
    public void addWelcomeMessage(String brandId, String dialogId, LPWelcomeMessage message) {
        new WelcomeMessageHandler(consumerState).showWelcomeMessage(brandId, message, dialogId, MessagingChatMessage.MessageState.READ);
    }

    @Override
    public void enqueue(MessageEntry item) {
        ConversationRecord conversation = consumerState.conversationStore.getConversation(brandId);
        new ChatMessageCommand(consumerState, item.record.eventId, brandId, conversation == null ? null : conversation.conversationId, null)
                .execute();
    }

    /**
     * The brand's connection is ready: its offline messages go out (OfflineMessagesProcessor) in
     * its open dialog, or in the conversation asked for them (CreateDialogRequest) when it has none.
     */
    public void sendOfflineMessages() {
        OfflineMessageManager manager = consumerState.offlineMessageManager;
        if (!isEnabled()) {
            return;
        }
        String brand = brandId;
        TaskExecutor.execute(() -> {
            Dialog2 open = consumerState.dialogStore.findOpenDialog(brand);
            if (open != null) {
                new OfflineMessagesProcessor(manager, open).run();
            } else if (manager.pendingStore.hasOfflineMessages(brand)) {
                CreateDialogRequest create = new CreateDialogRequest(consumerState, brand);
                create.callbacks.add(new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        TaskExecutor.execute(new OfflineMessagesProcessor(manager, (Dialog2) result));
                    }

                    @Override
                    public void onFailure() {
                        Logger4.warn("OfflineManager", "No conversation for the offline messages of " + brand, null);
                    }
                });
                SocketManager.getInstance().send(create);
            }
        });
    }
}
