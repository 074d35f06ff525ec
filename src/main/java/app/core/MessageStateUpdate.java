package app.core;

import android.content.ContentValues;

import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage.MessageState;

/** Sets the event's stored message to the state (a resend puts a failed message back in the queue). */
public final class MessageStateUpdate implements Runnable {
    private final AmsMessages messages;
    private final MessageState state;
    private final String eventId;

    public MessageStateUpdate(AmsMessages messages, MessageState state, String eventId) {
        this.messages = messages;
        this.state = state;
        this.eventId = eventId;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("status", state.ordinal());
        messages.table.helper.getWritableDatabase().update(messages.table.tableName, values, "eventId = ?", new String[]{eventId});
    }
}
