/*
 * Marks the brand's stale QUEUED messages as ERROR with one update on the messages table,
 * comparing each row's timeStamp against a cutoff of now minus validSeconds.
 */
package app.core;

import android.content.ContentValues;

import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage.MessageState;

/** The brand's messages QUEUED longer than the valid time (seconds) become ERROR. */
public final class ExpirePendingMessagesTask implements Runnable {
    private final AmsMessages messages;
    private final String brandId;
    private final long validSeconds;

    public ExpirePendingMessagesTask(AmsMessages messages, String brandId, long validSeconds) {
        this.messages = messages;
        this.brandId = brandId;
        this.validSeconds = validSeconds;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("status", MessageState.ERROR.ordinal());
        // Cutoff in milliseconds: with validSeconds 30 and now 1,000,000, oldest is 970,000, so a
        // row queued at 969,999 fails and one at 970,000 stays queued.
        long oldest = System.currentTimeMillis() - validSeconds * 1000L;
        // Status is stored as the enum ordinal, so the new value and the filter both use ordinals;
        // brandId fills the brand clause's placeholder.
        messages.table.helper.getWritableDatabase().update(messages.table.tableName, values,
                "status = ? AND timeStamp < ? AND " + FailPendingMessagesTask.OF_BRAND,
                new String[]{String.valueOf(MessageState.QUEUED.ordinal()), String.valueOf(oldest), brandId});
    }
}
