/*
 * Writes a message state's ordinal into the status column of one messages-table row. It then reads
 * that row's timestamp back and reports it as a one-message update range, to the table's listener
 * or, when none is set, to its silent listener.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;

import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

/** Sets the state of a stored message (by its row id). */
public final class MessageStateTask implements Runnable {
    private final AmsMessages messages;
    private final MessagingChatMessage.MessageState state;
    private final long messageRowId;

    public MessageStateTask(AmsMessages messages, MessagingChatMessage.MessageState state, long messageRowId) {
        this.messages = messages;
        this.state = state;
        this.messageRowId = messageRowId;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        // The enum ordinal is what gets stored, so the column's values depend on the order of the
        // MessageState constants.
        values.put("status", state.ordinal());
        String[] row = {String.valueOf(messageRowId)};
        messages.table.helper.getWritableDatabase().update(messages.table.tableName, values, "_id = ?", row);
        // The list redraws the message at its time.
        try (Cursor cursor = messages.table.query(new String[]{"timeStamp"}, "_id = ?", row, null, null, null, null)) {
            // A row id with no matching row updates nothing and reports nothing.
            if (cursor.moveToFirst()) {
                (messages.listener != null ? messages.listener : messages.silentListener).onUpdateMessages(cursor.getLong(0), cursor.getLong(0));
            }
        }
    }
}
