package app.core;

import com.evdedex.messaging.model.MessagingChatMessage;

/**
 * A consumer's text message: execute stores it (saveMessage) and sends it (sendMessage) on the
 * brand's open dialog. Without one, the conversation is asked for first (CreateDialogRequest) and
 * the message follows once the server opened it. The server's answer marks the message SENT with
 * its sequence.
 */
public abstract class BaseMessageCommand {
    protected final ConsumerState consumerState;
    protected final String brandId;
    protected final String conversationId;
    protected final MessageSendCallback listener;
    public String eventId;
    public MessagePrecondition precondition;
    protected long rowId = -1;

    protected BaseMessageCommand(ConsumerState consumerState, String brandId, String conversationId, MessageSendCallback listener) {
        this.consumerState = consumerState;
        this.brandId = brandId;
        this.conversationId = conversationId;
        this.listener = listener;
    }

    /** True when the command stores a message of its own (with a new event id). */
    protected abstract boolean isNewMessage();

    /** Stores the message in the state, then sends it. */
    protected abstract void saveMessage(String text, MessageSendCallback callback, MessagingChatMessage.MessageState messageState);

    /** The text of the message to store; none for a stored message. */
    protected String getText() {
        return null;
    }

    public void execute() {
        if (isNewMessage()) {
            eventId = TimeUtils.newMessageId();
        }
        Dialog2 dialog = consumerState.dialogStore.findOpenDialog(brandId);
        saveMessage(getText(), listener,
                dialog == null ? MessagingChatMessage.MessageState.QUEUED : MessagingChatMessage.MessageState.PENDING);
    }

    /** Sends the stored message on the open dialog, asking for a conversation when there is none. */
    protected void sendMessage() {
        Dialog2 dialog = consumerState.dialogStore.findOpenDialog(brandId);
        if (dialog == null) {
            CreateDialogRequest create = new CreateDialogRequest(consumerState, brandId);
            create.callbacks.add(new RequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    TaskExecutor.execute(() -> sendMessage());
                }

                @Override
                public void onFailure() {
                    TaskExecutor.execute(new MessageStateUpdate(consumerState.messages, MessagingChatMessage.MessageState.ERROR, eventId));
                }
            });
            SocketManager.getInstance().send(create);
            return;
        }
        MessagingChatMessage message = consumerState.messages.get(eventId);
        SendMessageRequest request = createRequest(consumerState, brandId, dialog.dialogId, eventId, message.b, dialog.conversationId);
        SocketManager.getInstance().send(request);
    }

    protected SendMessageRequest createRequest(ConsumerState consumerState, String brandId, String dialogId, String eventId,
            String text, String conversationId) {
        return new SendMessageRequest(consumerState, brandId, dialogId, eventId, text, conversationId);
    }
}
