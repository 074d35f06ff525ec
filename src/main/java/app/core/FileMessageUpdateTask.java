package app.core;

import android.content.ContentValues;
import android.database.Cursor;

import com.evdedex.messaging.model.AmsMessages;

/** Moves a stored file message to its dialog, with the time it is sent. */
public final class FileMessageUpdateTask implements AsyncTask2.Worker<Void> {
    private final AmsMessages messages;
    private final String dialogId;
    private final long messageRowId;

    public FileMessageUpdateTask(AmsMessages messages, String dialogId, long messageRowId) {
        this.messages = messages;
        this.dialogId = dialogId;
        this.messageRowId = messageRowId;
    }

    @Override
    public Void execute() {
        ContentValues values = new ContentValues();
        values.put("dialogId", dialogId);
        long now = System.currentTimeMillis();
        values.put("timeStamp", now);
        String[] row = {String.valueOf(messageRowId)};
        messages.table.helper.getWritableDatabase().update(messages.table.tableName, values, "_id = ?", row);
        // The list moves the message to its new time.
        try (Cursor cursor = messages.table.query(new String[]{"eventId"}, "_id = ?", row, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                (messages.listener != null ? messages.listener : messages.silentListener).onUpdateMessageTimestamp(cursor.getString(0), now);
            }
        }
        return null;
    }
}
