package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdedex.api.response.types.CSAT;
import com.evdedex.api.response.types.ConversationState;

import java.util.HashMap;
import java.util.Map;

/**
 * The conversations: those known in memory by id, each brand's active one, and the
 * conversations table.
 */
public class ConversationRepository implements OfflineStore {

    private final DBUtilities table;
    public final Map<String, ConversationRecord> conversationsById = new HashMap<>();
    public final Map<String, ConversationRecord> activeConversations = new HashMap<>();

    public ConversationRepository(Context context) {
        this.table = new DBUtilities(context, "conversations");
    }

    /** The brand's active conversation; null for none. */
    public ConversationRecord getConversation(String brandId) {
        return activeConversations.get(brandId);
    }

    public ConversationRecord getActiveConversation(String brandId) {
        return activeConversations.get(brandId);
    }

    /** The conversation of the id; null for none. */
    public ConversationRecord findConversation(String conversationId) {
        return conversationsById.get(conversationId);
    }

    public boolean isEmpty(String brandId) {
        for (ConversationRecord record : conversationsById.values()) {
            if (brandId.equals(record.brandId)) {
                return false;
            }
        }
        return true;
    }

    /** Loads the brand's stored conversations into memory; the latest becomes its active one. */
    public void load(String brandId) {
        try (Cursor cursor = table.query(null, "brandId = ?", new String[]{brandId}, null, null, "startTs", null)) {
            while (cursor.moveToNext()) {
                ConversationRecord record = new ConversationRecord(cursor.getString(cursor.getColumnIndexOrThrow("conversationId")), brandId,
                        ConversationState.values()[cursor.getInt(cursor.getColumnIndexOrThrow("state"))],
                        cursor.getLong(cursor.getColumnIndexOrThrow("startTs")));
                record.requestId = cursor.getLong(cursor.getColumnIndexOrThrow("requestId"));
                record.updateTs = cursor.getLong(cursor.getColumnIndexOrThrow("updateTs"));
                conversationsById.put(record.conversationId, record);
                activeConversations.put(brandId, record);
            }
        }
    }

    /** Forgets the brand's conversations, in memory and stored. */
    public void clear(String brandId) {
        conversationsById.values().removeIf(record -> brandId.equals(record.brandId));
        activeConversations.remove(brandId);
        table.helper.getWritableDatabase().delete(table.tableName, "brandId = ?", new String[]{brandId});
    }

    /** A new conversation of the brand, made its active one and stored. */
    public ConversationRecord createConversation(String brandId, String conversationId, ConversationState state, long timestamp) {
        ConversationRecord record = new ConversationRecord(conversationId, brandId, state, timestamp);
        setActiveConversation(brandId, record);
        return record;
    }

    public void setActiveConversation(String brandId, ConversationRecord record) {
        activeConversations.put(brandId, record);
        saveConversation(record);
    }

    /** Keeps the conversation in memory and writes its row (replacing the row of the same id). */
    public ConversationRecord saveConversation(ConversationRecord record) {
        conversationsById.put(record.conversationId, record);
        ContentValues values = new ContentValues();
        values.put("conversationId", record.conversationId);
        values.put("brandId", record.brandId);
        values.put("state", record.state.ordinal());
        values.put("requestId", record.requestId);
        values.put("startTs", record.startTs);
        values.put("updateTs", record.updateTs);
        table.helper.getWritableDatabase().insertWithOnConflict(table.tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return record;
    }

    // Offline messages: the conversation queries of the offline messages (OfflineStore).
    /** The brand's active conversation, in which the offline messages' dialog is opened. */
    @Override
    public ConversationRecord findDialog(String brandId, String ownerId, long flag) {
        return getConversation(brandId);
    }

    /** The conversations known. */
    @Override
    public int getPendingCount() {
        return conversationsById.size();
    }

    @Override
    public void removeDialogs(String brandId) {
        clear(brandId);
    }

    // Conversation changes: conversations as the server's change notifications report them.
    /** The creation times of the conversations the consumer asked for and the server has not named yet, oldest first. */
    public final java.util.Queue<Long> pendingRequests = new java.util.concurrent.ConcurrentLinkedQueue<>();
    /** The conversation of each brand whose messages are being asked for. */
    public final Map<String, String> queries = new java.util.concurrent.ConcurrentHashMap<>();

    /** The notified conversation as the brand's active one, stored. */
    public ConversationRecord createConversation(ConversationData data) {
        ConversationRecord record = new ConversationRecord(data.conversationId, data.brandId, data.state, data.startTs);
        record.ttrType = data.ttrType;
        setActiveConversation(data.brandId, record);
        return record;
    }

    /** The notified changes of a known conversation (state, urgency), stored; an unknown one is stored as it is. */
    public void updateConversation(ConversationData data) {
        ConversationRecord record = conversationsById.get(data.conversationId);
        if (record == null) {
            record = new ConversationRecord(data.conversationId, data.brandId, data.state, data.startTs);
        }
        record.state = data.state;
        record.ttrType = data.ttrType;
        record.updateTs = Math.max(record.updateTs, data.endTs);
        saveConversation(record);
    }

    /**
     * A task that closes the conversation (stored CLOSE, ended when the server says) and gives it;
     * the brand keeps no active conversation that is closed. One that was open here has its survey
     * still to show (NOT_SHOWN).
     */
    public AsyncTask2<ConversationRecord> closeConversation(ConversationData data, boolean notify) {
        return new AsyncTask2<>(() -> {
            ConversationRecord record = conversationsById.get(data.conversationId);
            if (record == null) {
                record = new ConversationRecord(data.conversationId, data.brandId, ConversationState.CLOSE, data.startTs);
            } else if (record.state == ConversationState.OPEN && record.csatStatus != CSAT.CSAT_SHOW_STATUS.SHOWN) {
                // Closed while open here: its survey is still to show.
                record.csatStatus = CSAT.CSAT_SHOW_STATUS.NOT_SHOWN;
            }
            record.state = ConversationState.CLOSE;
            record.updateTs = Math.max(record.updateTs, data.endTs);
            ConversationRecord active = activeConversations.get(data.brandId);
            if (active != null && active.conversationId.equals(data.conversationId)) {
                activeConversations.remove(data.brandId);
            }
            return saveConversation(record);
        });
    }

    /** Notes that the conversation's messages are being asked for. */
    public void registerQuery(String brandId, String conversationId) {
        queries.put(brandId, conversationId);
    }

    /** The server has no conversation of the brand: it keeps no active one. */
    public void markEmpty(String brandId) {
        activeConversations.remove(brandId);
    }

    // Conversation menu: closing a conversation.
    /**
     * The task that closes the request's conversation at its end time and stores it (firstClose as
     * in DialogManager.updateClosedDialog); its result is the conversation, null for an unknown
     * one.
     */
    public AsyncTask2<ConversationRecord> closeConversation(CloseRequest request, boolean firstClose) {
        return new AsyncTask2<>(() -> {
            ConversationRecord record = findConversation(request.conversationId);
            if (record != null) {
                record.state = ConversationState.CLOSE;
                record.updateTs = request.endTimestamp;
                ConversationRecord active = activeConversations.get(record.brandId);
                if (active != null && active.conversationId.equals(record.conversationId)) {
                    activeConversations.remove(record.brandId);
                }
                saveConversation(record);
            }
            return record;
        });
    }

    /** The close of closeConversation, under the name the file send command uses. */
    public AsyncTask2<ConversationRecord> updateClosedConversation(CloseRequest request, boolean notify) {
        return closeConversation(request, notify);
    }
}
