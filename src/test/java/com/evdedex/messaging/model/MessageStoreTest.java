/*
 * Exercises AmsMessages against Robolectric's SQLite database. Messages go in through
 * addOrUpdateMessage and come back through loadMessages or raw queries on store.table. The
 * statements built by updateStatusUpToSequence are applied straight to the table, so their effect
 * is seen without the store's own update path. All messages sit in dialog "d1", and each test uses
 * its own event ids.
 */
package com.evdedex.messaging.model;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdedex.infra.Infra;
import com.evdedex.infra.utils.EncryptionVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.core.MessageEntry;
import app.core.UpdateOperation;

/** The messages table's rules: one row per event id, status only upward, history in pages, text kept encrypted. */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {

    private final AmsMessages store;

    /**
     * JUnit builds a new instance for each test, so this runs once per test. Infra is initialised
     * with the application before the store is created.
     */
    public MessageStoreTest() {
        Infra.instance.init(RuntimeEnvironment.getApplication());
        store = new AmsMessages(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds an agent message in dialog "d1" with no encryption version. Its text is "text " plus
     * the sequence, so sequence 5 gives "text 5" and the text identifies the row.
     */
    private static MessagingChatMessage message(String eventId, int sequence, long time, MessagingChatMessage.MessageState state) {
        return new MessagingChatMessage("agent-1", "text " + sequence, time, "d1", eventId, MessagingChatMessage.MessageType.AGENT,
                state, sequence, "text/plain", EncryptionVersion.NONE);
    }

    /**
     * Reads the raw status column, which holds the state's ordinal. The row must exist, since
     * moveToFirst's result is not checked.
     */
    private int status(String eventId) {
        try (Cursor cursor = store.table.query(new String[]{"status"}, "eventId = ?", new String[]{eventId}, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /**
     * Applies the operation's values, where clause and arguments directly to the table.
     */
    private void run(UpdateOperation operation) {
        store.table.helper.getWritableDatabase().update(store.table.tableName, operation.values, operation.whereClause, operation.whereArgs);
    }

    @Test
    public void anEventIsStoredOnce() {
        // The first add returns a positive row id, as checked at the end.
        long first = store.addOrUpdateMessage(message("e1", 1, 1000L, MessagingChatMessage.MessageState.RECEIVED), false);
        // Adding the same event id again returns -1 and adds no row, so the dialog still loads one
        // message.
        long again = store.addOrUpdateMessage(message("e1", 1, 1000L, MessagingChatMessage.MessageState.RECEIVED), false);
        assertEquals(-1L, again);
        assertEquals(1, store.loadMessages(AmsMessages.MessagesSortedBy.DialogId, "d1", -1, -1L, -1L).size());
        // the batch path's insert: a second row with the same eventId is ignored
        SQLiteDatabase db = store.table.helper.getWritableDatabase();
        // Inserting the same eventId directly with CONFLICT_IGNORE also returns -1, which shows
        // the uniqueness is enforced by the table itself.
        android.content.ContentValues values = AmsMessages.getContentValues(message("e1", 1, 1000L, MessagingChatMessage.MessageState.RECEIVED));
        values.put("eventId", "e1");
        assertEquals(-1L, db.insertWithOnConflict(store.table.tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE));
        assertEquals(true, first > 0);
    }

    @Test
    public void statusMovesOnlyUpward() {
        store.addOrUpdateMessage(message("e2", 2, 1000L, MessagingChatMessage.MessageState.SENT), false);
        // Marks every message in "d1" up to sequence 2 as READ.
        run((UpdateOperation) AmsMessages.updateStatusUpToSequence("d1", MessagingChatMessage.MessageState.READ, 2));
        assertEquals(MessagingChatMessage.MessageState.READ.ordinal(), status("e2"));
        // The state mapped from ACCEPT is applied next, yet the status stays READ. A later re-add
        // with SENT does not lower it either.
        run((UpdateOperation) AmsMessages.updateStatusUpToSequence("d1", AmsMessages.toMessageState(com.evdedex.api.response.types.DeliveryStatus.ACCEPT), 2));
        store.addOrUpdateMessage(message("e2", 2, 1000L, MessagingChatMessage.MessageState.SENT), false);
        assertEquals(MessagingChatMessage.MessageState.READ.ordinal(), status("e2"));
    }

    @Test
    public void historyLoadsPageByPage() {
        for (int n = 1; n <= 5; n++) {
            store.addOrUpdateMessage(message("p" + n, n, 1000L * n, MessagingChatMessage.MessageState.RECEIVED), false);
        }
        // A limit of 2 with no timestamp bound gives the newest two, oldest first: p4 (4000) then
        // p5 (5000).
        ArrayList<MessageEntry> latest = store.loadMessages(AmsMessages.MessagesSortedBy.DialogId, "d1", 2, -1L, -1L);
        assertEquals("p4", latest.get(0).record.eventId);
        assertEquals("p5", latest.get(1).record.eventId);
        assertEquals("text 5", latest.get(1).record.text);
        // The stored text column differs from "text 5" while loadMessages returned "text 5", so
        // loading turns the stored form back into plain text.
        try (Cursor cursor = store.table.query(new String[]{"text"}, "eventId = ?", new String[]{"p5"}, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(false, "text 5".equals(cursor.getString(0)));
        }
        // Bounding by p4's timestamp, 4000, gives the two messages before it: p2 at 2000 and p3 at
        // 3000.
        ArrayList<MessageEntry> earlier = store.loadMessages(AmsMessages.MessagesSortedBy.DialogId, "d1", 2, latest.get(0).record.timestamp, -1L);
        assertEquals("p2", earlier.get(0).record.eventId);
        assertEquals("p3", earlier.get(1).record.eventId);
        // Below p2's 2000 only p1 remains, so a page of 2 comes back with one entry.
        assertEquals(1, store.loadMessages(AmsMessages.MessagesSortedBy.DialogId, "d1", 2, earlier.get(0).record.timestamp, -1L).size());
    }
}
