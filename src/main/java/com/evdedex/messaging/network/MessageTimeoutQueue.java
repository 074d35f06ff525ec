/*
 * Schedules one delayed check per call to watch: after the configured pending time, a task posted
 * on the main looper hands a database update to TaskExecutor, which marks the message row ERROR
 * only if its status is still below SENT.
 */
package com.evdedex.messaging.network;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import app.core.ConfigurationIds;
import app.core.ConfigurationResources;
import app.core.TaskExecutor;

import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage.MessageState;

/**
 * Messages sent and not yet answered: one still unconfirmed (below SENT) when its time
 * (lp_pending_messages_time_seconds) is up becomes ERROR.
 */
public final class MessageTimeoutQueue {

    public enum MessageType {
        PUBLISH
    }

    private final AmsMessages messages;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MessageTimeoutQueue(AmsMessages messages) {
        this.messages = messages;
    }

    /** Watches the message sent under the request id. */
    public void watch(MessageType type, int requestId, String brandId, String dialogId, String eventId) {
        // Seconds become milliseconds, kept in long by the 1000L literal; for example, 30 gives
        // 30000.
        long timeout = ConfigurationResources.getInteger(ConfigurationIds.Integers.pendingMessagesTime) * 1000L;
        handler.postDelayed(() -> TaskExecutor.execute(() -> {
            ContentValues values = new ContentValues();
            values.put("status", MessageState.ERROR.ordinal());
            // Status holds ordinals, so "< SENT" matches OFFLINE, QUEUED, PENDING and ERROR; a row
            // already SENT or later keeps its state.
            messages.table.helper.getWritableDatabase().update(messages.table.tableName, values, "eventId = ? AND status < ?",
                    new String[]{eventId, String.valueOf(MessageState.SENT.ordinal())});
        }), timeout);
    }
}
