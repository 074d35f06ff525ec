package app.core;

import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.model.MessagingChatMessage;

/**
 * A consumer's text message: execute stores it (saveMessage) and sends it (sendMessage) as the
 * send command does: on the brand's open dialog, after asking for the conversation when there is
 * none; written while the socket is down with offline messaging on, it is stored OFFLINE.
 */
public abstract class BaseMessageCommand extends SendCommand {
    protected final ConsumerState consumerState;
    protected final String brandId;
    protected final String conversationId;
    protected final MessageSendCallback listener;
    public String eventId;
    public MessagePrecondition precondition;
    protected long rowId = -1;

    protected BaseMessageCommand(ConsumerState consumerState, String brandId, String conversationId, MessageSendCallback listener) {
        super(consumerState, brandId, brandId, new Sender());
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
        saveMessage(getText(), listener, isOffline() && consumerState.offlineMessageManager.isEnabled()
                ? MessagingChatMessage.MessageState.OFFLINE
                : dialog == null ? MessagingChatMessage.MessageState.QUEUED : MessagingChatMessage.MessageState.PENDING);
    }

    /** Sends the stored message of the event id. */
    protected void sendMessage() {
        sendMessage(consumerState.messages.get(eventId));
    }

    @Override
    protected MessagingChatMessage createChatMessage(String dialogId, Sender sender, MessagingChatMessage.MessageState state) {
        return new MessagingChatMessage(sender.senderId, getText(), TimeUtils.currentTime(), dialogId, eventId,
                MessagingChatMessage.MessageType.CONSUMER, state, EncryptionVersion.NONE);
    }

    @Override
    protected SendMessageRequest createRequest(ConsumerState consumerState, String brandId, String dialogId, String eventId,
            String text, String conversationId) {
        return new SendMessageRequest(consumerState, brandId, dialogId, eventId, text, conversationId);
    }
}
