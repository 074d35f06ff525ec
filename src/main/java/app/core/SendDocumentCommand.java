package app.core;

import com.evdedex.messaging.model.MessagingChatMessage;

public class SendDocumentCommand extends AbstractSendFileCommand {
    private String mimeType;

    /**
     * The super call gets null as the thumbnail path, filePath as the local file path and
     * description as the file type. mimeType becomes the type used in the data URI.
     */
    public SendDocumentCommand(ConsumerState consumer, String id, String trackingId, String contentType, String filePath, String mimeType, String description, Sender sender, String caption) {
        super(consumer, id, trackingId, contentType, null, filePath, description, sender);
        this.mimeType = mimeType;
    }

    @Override
    public final void setFileData(String uploadUrl, String filePath, String dataUri) {
        // The super call is still needed for the private upload URL and file path. Only the data
        // URI is replaced afterwards.
        super.setFileData(uploadUrl, filePath, dataUri);
        // The data URI is built from mimeType. For example, "application/pdf" and "QQ" give
        // "data:application/pdf;base64,QQ".
        this.dataUri = "data:" + this.mimeType + ";base64," + dataUri;
    }

    @Override
    protected final MessagingChatMessage.MessageType getMessageType(Sender sender) {
        return MessagingChatMessage.MessageType.CONSUMER_DOCUMENT;
    }
}
