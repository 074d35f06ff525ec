/*
 * The constructor takes a snapshot of the brand's PENDING and ERROR event ids, matching rows by
 * enum ordinal and by the brand clause from FailPendingMessagesTask. getBody sends them as
 * "eventIds". parse reads the server's "received" ids, returns them, and queues the database
 * update that marks each one SENT.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;

import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage.MessageState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server (ms.GetPendingMessages) which of the brand's unconfirmed messages (PENDING, or
 * failed: ERROR) it received before the last socket went away; those it names become SENT.
 */
public final class PendingMessagesRequest extends RequestModel {
    private final AmsMessages messages;
    private final List<String> eventIds = new ArrayList<>();

    public PendingMessagesRequest(AmsMessages messages, String brandId) {
        super(SdkInstance.getInstance().consumerState.accountsController.getSocketUrl(brandId), "ms.GetPendingMessages");
        this.messages = messages;
        // try-with-resources closes the cursor. Messages that reach those states after
        // construction are not in this request.
        try (Cursor cursor = messages.table.query(new String[]{"eventId"}, "status IN (?, ?) AND " + FailPendingMessagesTask.OF_BRAND,
                new String[]{String.valueOf(MessageState.PENDING.ordinal()), String.valueOf(MessageState.ERROR.ordinal()), brandId},
                null, null, null, null)) {
            while (cursor.moveToNext()) {
                eventIds.add(cursor.getString(0));
            }
        }
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("eventIds", new JSONArray(eventIds));
    }

    @Override
    protected Object parse(JSONObject body) {
        JSONArray received = body.optJSONArray("received");
        List<String> sent = new ArrayList<>();
        // A missing "received" array gives an empty list, so no rows change.
        for (int i = 0; received != null && i < received.length(); i++) {
            sent.add(received.optString(i));
        }
        // After the fail and expire writes queued before it, on the same thread.
        TaskExecutor.execute(() -> {
            ContentValues values = new ContentValues();
            values.put("status", MessageState.SENT.ordinal());
            for (String eventId : sent) {
                // The "status < SENT" guard only raises rows whose stored ordinal is below SENT's.
                // A row already at SENT or beyond is left as it is.
                messages.table.helper.getWritableDatabase().update(messages.table.tableName, values, "eventId = ? AND status < ?",
                        new String[]{eventId, String.valueOf(MessageState.SENT.ordinal())});
            }
        });
        // The list is returned before the queued writes have run.
        return sent;
    }
}
