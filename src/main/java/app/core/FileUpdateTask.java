/*
 * Points a files row at its message by writing the message's row id into that row's messageRowId
 * column; execute does this with the row matched by _id and returns null, so the worker yields no
 * value.
 */
package app.core;

import android.content.ContentValues;

import com.evdedex.messaging.model.AmsMessages;

/** Links the message row to its file row (the file row names the message). */
public final class FileUpdateTask implements AsyncTask2.Worker<Void> {
    private final AmsMessages messages;
    private final long messageRowId;
    private final long fileRowId;

    public FileUpdateTask(AmsMessages messages, long messageRowId, long fileRowId) {
        this.messages = messages;
        this.messageRowId = messageRowId;
        this.fileRowId = fileRowId;
    }

    @Override
    public Void execute() {
        ContentValues values = new ContentValues();
        values.put("messageRowId", messageRowId);
        // If no files row has that _id, the update changes nothing and raises no error.
        messages.table.helper.getWritableDatabase().update("files", values, "_id = ?", new String[]{String.valueOf(fileRowId)});
        return null;
    }
}
