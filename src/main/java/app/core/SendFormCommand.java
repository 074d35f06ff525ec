/*
 * Sends a form as a consumer chat message. The constructor uses the form's h value as id, domain,
 * queue id and conversation key, and keeps g as the form id and i as the form name. createRequest
 * passes both of these to a FormSendRequest.
 */
package app.core;

import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.model.Form;
import com.evdedex.messaging.model.MessagingChatMessage;

public class SendFormCommand extends SendCommand {
    private String formId;

    public SendFormCommand(Form form, Sender sender, ConsumerState consumer) {
        super(consumer, form.h, form.h, sender);
        this.queueId = form.h;
        this.conversationKey = form.h;
        this.sender = sender;
        this.formId = form.g;
        this.formName = form.i;
    }

    @Override
    protected final MessagingChatMessage createChatMessage(String dialogId, Sender sender, MessagingChatMessage.MessageState state) {
        // Reads resolvedId as last stored instead of resolving the conversation key again, so the
        // message gets whatever value the command holds at this moment.
        String conversationId = this.resolvedId;
        String senderId = sender.senderId;
        long timestamp = System.currentTimeMillis();
        String messageId = this.messageId;
        MessagingChatMessage.MessageType type = MessagingChatMessage.MessageType.CONSUMER_FORM;
        return new MessagingChatMessage(conversationId, senderId, timestamp, dialogId, messageId, type, state, EncryptionVersion.NONE);
    }

    private String formName;

    @Override
    protected final SendRequest createRequest(ConsumerState consumer, String id, String to, String applicationId, String sdkVersion, String origin) {
        // The form name and id are passed from the fields set in the constructor, so they match
        // the form this command was built from.
        return new FormSendRequest(consumer, id, to, applicationId, sdkVersion, origin, this.formName, this.formId);
    }
}
