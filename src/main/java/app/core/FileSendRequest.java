package app.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publishes a consumer's file message: a hosted-file ContentEvent naming the file's place at the
 * file storage (relativePath, with the type its extension names), a preview as a data URI, and
 * the message text as caption; the conversation is the one the send command copied from its sender.
 */
public final class FileSendRequest extends SendRequest {
    private String senderConversationId;
    private String filePath;
    private String dataUri;
    private String ackId;
    /** The campaign metadata of a message that opens a new dialog; null for none. */
    public JSONArray campaignMetadata;

    public FileSendRequest(ConsumerState consumerState, String brandId, String dialogId, String eventId, String text, String conversationId) {
        super(consumerState, brandId, dialogId, eventId, text, conversationId);
    }

    /** uploadUrl is where the file was uploaded; filePath its relative path at the storage. */
    public void setFileData(String conversationId, String uploadUrl, String filePath, String dataUri) {
        this.senderConversationId = conversationId;
        this.filePath = filePath;
        this.dataUri = dataUri;
    }

    public void setAckId(String ackId) {
        this.ackId = ackId;
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        JSONObject body = super.getBody().put("ackId", ackId).putOpt("metadata", campaignMetadata);
        return senderConversationId == null ? body : body.put("conversationId", senderConversationId);
    }

    @Override
    protected JSONObject getEvent() throws JSONException {
        String fileType = filePath.substring(filePath.lastIndexOf('.') + 1).toUpperCase();
        JSONObject file = new JSONObject().put("caption", text).put("relativePath", filePath).put("fileType", fileType)
                .put("preview", dataUri);
        return new JSONObject().put("type", "ContentEvent").put("contentType", "hosted/file").put("message", file);
    }
}
