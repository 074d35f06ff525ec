package app.core;

import com.evdedex.infra.network.socket.SocketState;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A consumer's file or form message. send stores it (createChatMessage) in the brand's open
 * dialog, or under TEMP_DIALOG while there is none, then publishes it (createRequest,
 * attachRequest); without an open dialog the conversation is asked for first (createDialogRequest).
 * The queue id is the target the message goes to, the conversation key the brand.
 */
public abstract class SendCommand extends BaseCommand {
    protected final ConsumerState consumer;
    protected String queueId;
    protected String conversationKey;
    /** The conversation the message is stored in (TEMP_CONVERSATION while it is to be asked for). */
    protected String resolvedId;
    protected String messageId;
    protected String ackId;
    protected Sender sender;
    /** The metadata the message that opens a new dialog carries (addMetadata); null for none. */
    protected JSONArray campaignMetadata;

    protected SendCommand(ConsumerState consumer, String id, String domain, Sender sender) {
        this.consumer = consumer;
        this.queueId = id;
        this.conversationKey = domain;
        this.sender = sender;
    }

    protected abstract MessagingChatMessage createChatMessage(String dialogId, Sender sender, MessagingChatMessage.MessageState state);

    protected abstract SendRequest createRequest(ConsumerState consumer, String brandId, String dialogId, String eventId, String text,
            String conversationId);

    public void send() {
        Dialog2 dialog = consumer.dialogStore.findOpenDialog(conversationKey);
        ConversationRecord conversation = consumer.conversationStore.getConversation(conversationKey);
        resolvedId = conversation == null ? "TEMP_CONVERSATION" : conversation.conversationId;
        addMessageToDbAndSend(dialog == null ? "TEMP_DIALOG" : dialog.dialogId, sender,
                dialog == null ? MessagingChatMessage.MessageState.QUEUED : MessagingChatMessage.MessageState.PENDING);
        onSendComplete();
    }

    /** Stores the new message (a new event id), then sends it. */
    protected void addMessageToDbAndSend(String dialogId, Sender sender, MessagingChatMessage.MessageState state) {
        messageId = TimeUtils.newMessageId();
        MessagingChatMessage message = createChatMessage(dialogId, sender, state);
        AmsMessages messages = consumer.messages;
        AsyncTask2<Long> store = new AsyncTask2<>(() -> messages.addOrUpdateMessage(message, true));
        store.afterExecute = () -> sendMessage(message);
        TaskExecutor.execute(new TaskRunnable(store));
    }

    /** Publishes the stored message on the open dialog, asking for the conversation when there is none. */
    protected void sendMessage(MessagingChatMessage message) {
        Dialog2 dialog = consumer.dialogStore.findOpenDialog(conversationKey);
        if (dialog == null) {
            CreateDialogRequest create = createDialogRequest();
            create.callbacks.add(new RequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    TaskExecutor.execute(() -> sendMessage(consumer.messages.get(message.eventId)));
                }

                @Override
                public void onFailure() {
                    TaskExecutor.execute(new MessageStateUpdate(consumer.messages, MessagingChatMessage.MessageState.ERROR, message.eventId));
                }
            });
            SocketManager.getInstance().send(create);
            return;
        }
        attachRequest(dialog.dialogId, createRequest(consumer, conversationKey, dialog.dialogId, message.eventId, message.text, dialog.conversationId));
    }

    /** Sends the dialog's request. */
    protected void attachRequest(String dialogId, SendRequest request) {
        SocketManager.getInstance().send(request);
    }

    protected CreateDialogRequest createDialogRequest() {
        return new CreateDialogRequest(consumer, conversationKey);
    }

    /**
     * Asks for the conversation of a queued dialog. Its ids are the local stand-ins (TEMP_*): the
     * answer's conversation and main dialog replace them, as for any new dialog.
     */
    protected CreateDialogRequest createQueuedDialogRequest(String conversationId, String dialogId, long createdTime) {
        return createDialogRequest();
    }

    /**
     * The message that opens the queue's new dialog carries the campaign the conversation screen
     * was opened from (its view params), if any.
     */
    protected void addMetadata(String queueId) {
        CampaignInfo campaign = consumer.viewParams == null ? null : consumer.viewParams.attachment;
        if (campaign == null) {
            return;
        }
        try {
            campaignMetadata = new JSONArray().put(new JSONObject().put("type", "CampaignInfo")
                    .put("campaignId", campaign.campaignId).put("visitorId", campaign.visitorId));
        } catch (JSONException e) {
            Logger4.warn("SendCommand", "addMetadata: campaign of " + queueId + " not added", e);
        }
    }

    /** True while the brand's socket is not open. */
    protected boolean isOffline() {
        return SocketManager.getInstance().getState(consumer.accountsController.getSocketUrl(conversationKey)) != SocketState.OPEN;
    }

    protected void onSendComplete() {
        if (commandCallback != null) {
            commandCallback.onComplete();
        }
    }
}
