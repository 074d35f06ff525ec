package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdedex.api.response.types.ConversationState;

import java.util.HashMap;
import java.util.Map;

/**
 * The conversations: those known in memory by id, each brand's active one, and the
 * conversations table.
 */
public class ConversationRepository {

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

    // Files (h31): the send command closes a conversation left queued by a failed upload.
    /**
     * A task that closes the request's conversation (the request's record, else the one of its
     * id), stores it and returns it; null when there is none. The
     * callers pass false as notify: nothing is told of the change here either way.
     */
    public AsyncTask2<ConversationRecord> updateClosedConversation(CloseRequest request, boolean notify) {
        return new AsyncTask2<>(() -> {
            ConversationRecord record = request.conversation != null ? request.conversation : findConversation(request.conversationId);
            if (record == null) {
                return null;
            }
            record.state = ConversationState.CLOSE;
            return saveConversation(record);
        });
    }
}
