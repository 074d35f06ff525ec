/*
 * Submits a form under a message id given by the caller; its add-and-send step here just builds
 * the chat message for the dialog and passes it to sendMessage.
 */
package app.core;

import com.evdedex.messaging.model.Form;
import com.evdedex.messaging.model.MessagingChatMessage;

public final class SubmitFormCommand extends SendFormCommand {

    public SubmitFormCommand(Form form, String messageId,
                             Sender sender, ConsumerState consumerState) {
        super(form, sender, consumerState);
        this.messageId = messageId;
    }

    @Override
    protected final void addMessageToDbAndSend(String dialogId, Sender sender, MessagingChatMessage.MessageState messageState) {
        sendMessage(createChatMessage(dialogId, sender, messageState));
    }
}
