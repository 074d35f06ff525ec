package app.core;

import com.evdedex.api.request.message.BasePublishMessage;
import com.evdedex.infra.Infra;
import com.evdedex.messaging.model.AddMultipleMessagesTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A received file message's row was written (AddMultipleMessagesTask): its file (the event's message JSON,
 * as FileSendRequest writes it: relativePath, fileType) goes to the files table, linked to the row.
 */
public final class FileMessageCallback implements DbOperation.ResultListener {
    private final String eventId;
    private final BasePublishMessage publishMessage;
    private final String conversationId;

    public FileMessageCallback(AddMultipleMessagesTask task, DbOperation operation, String eventId, BasePublishMessage publishMessage, String conversationId) {
        this.eventId = eventId;
        this.publishMessage = publishMessage;
        this.conversationId = conversationId;
    }

    @Override
    public void onResult(long rowId) {
        try {
            JSONObject file = new JSONObject(publishMessage.getMessage());
            new FileMessageRepository(Infra.instance.getApplicationContext())
                    .add(new ChatItemUpdate(null, file.optString("fileType"), null, file.optString("relativePath"), rowId));
        } catch (JSONException e) {
            Logger4.warn("FileMessageCallback", "file of " + eventId + " in " + conversationId + " not readable", e);
        }
    }
}
