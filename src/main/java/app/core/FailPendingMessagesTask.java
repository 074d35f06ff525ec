package app.core;

import android.content.ContentValues;

import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage.MessageState;

/**
 * The brand's messages still PENDING when a connection starts were in flight on a socket that is
 * gone: they become ERROR (the pending messages request then asks which of them the server has).
 */
public final class FailPendingMessagesTask implements Runnable {
    /** The brand's dialogs, and the placeholder dialog of a conversation not yet created. */
    static final String OF_BRAND = "(dialogId IN (SELECT dialogId FROM dialogs WHERE brandId = ?) OR dialogId = 'TEMP_DIALOG')";
    private final AmsMessages messages;
    private final String brandId;

    public FailPendingMessagesTask(AmsMessages messages, String brandId) {
        this.messages = messages;
        this.brandId = brandId;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("status", MessageState.ERROR.ordinal());
        messages.table.helper.getWritableDatabase().update(messages.table.tableName, values, "status = ? AND " + OF_BRAND,
                new String[]{String.valueOf(MessageState.PENDING.ordinal()), brandId});
    }
}
