package com.evdedex.messaging.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdedex.api.response.model.Participants;
import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.infra.Infra;
import com.evdedex.infra.utils.EncryptionVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import app.core.AgentProfile;
import app.core.AsyncTask2;
import app.core.ChatItemUpdate;
import app.core.ConsumerState;
import app.core.ContentValuesUtils;
import app.core.DBUtilities;
import app.core.DbOperation;
import app.core.Dialog2;
import app.core.FileMessageRepository;
import app.core.MessageEntry;
import app.core.ServerMessage;
import app.core.UpdateOperation;

/**
 * The messages table: every stored message of every dialog, one row per event id. Its listener
 * (listener, or silentListener when no screen listens) hears of stored and changed messages.
 */
public class AmsMessages implements app.core.OfflineMessageStore {

    /** What a message list hears from the store. */
    public interface MessagesListener {
        /** The messages between the two times were loaded by a query. */
        void onQueryMessagesResult(long from, long to);

        /** The messages between the two times changed. */
        void onUpdateMessages(long from, long to);

        /** The message with the event id moved to the time. */
        void onUpdateMessageTimestamp(String eventId, long timestamp);

        void onAddMessage(MessageEntry entry);

        void onAddMessages(List<MessageEntry> entries);

        /** The dialog's placeholder welcome row became this entry. */
        void onReplaceWelcomeMessage(String dialogId, MessageEntry entry);

        /** The conversations were loaded; true when all are up to date and there are some. */
        void onHistoryFetched(boolean updated);

        /** The agent's details arrived (le-users); a list that shows no agent ignores them. */
        default void onAgentDetailsChanged(AgentProfile profile) {
        }

        // File row in the list: a sent file message's row was linked to its file row.
        /** The message (event id, time) has its file now; a list that shows no such message ignores it. */
        default void fileAdded(String eventId, ChatItemUpdate update, long timestamp) {
        }

        // Event processor: what WelcomeMessageTask reports of the welcome row.
        interface WelcomeMessageCallback {
            /** A welcome row is already shown. */
            void onAlreadyShown();

            /** The welcome row was placed (true) or not (false). */
            void onPlaced(boolean inserted);
        }

        // Clear history: the list follows the table when the brand's history is cleared.
        /** The stored messages of closed dialogs were deleted. */
        default void historyCleared() {
        }
    }

    /** The listener while no screen listens: nothing is told. */
    static final class Silent implements MessagesListener {
        @Override public void onQueryMessagesResult(long from, long to) { }
        @Override public void onUpdateMessages(long from, long to) { }
        @Override public void onUpdateMessageTimestamp(String eventId, long timestamp) { }
        @Override public void onAddMessage(MessageEntry entry) { }
        @Override public void onAddMessages(List<MessageEntry> entries) { }
        @Override public void onReplaceWelcomeMessage(String dialogId, MessageEntry entry) { }
        @Override public void onHistoryFetched(boolean updated) { }
    }

    /**
     * A status change of a dialog's messages: the listed sequences, or (with an empty list) every
     * sequence up to maxSequence.
     */
    public static final class StatusUpdate {
        public final String dialogId;
        public final TreeSet<Integer> sequences;
        public final MessagingChatMessage.MessageState state;
        public final int maxSequence;

        public StatusUpdate(String dialogId, TreeSet<Integer> sequences, MessagingChatMessage.MessageState state, int maxSequence, byte unused) {
            this.dialogId = dialogId;
            this.sequences = sequences;
            this.state = state;
            this.maxSequence = maxSequence;
        }
    }

    public enum MessagesSortedBy {
        DialogId,
        /** The brand's messages: those of its dialogs and those still waiting for one (TEMP_DIALOG, OFFLINE_DIALOG). */
        TargetId
    }

    private static final String[] COLUMNS = {"eventId", "dialogId", "serverSequence", "text", "contentType", "type", "status", "timeStamp", "originatorId", "encryptVer", "_id"};

    public final DBUtilities table;
    public final MessagesListener silentListener = new Silent();
    public MessagesListener listener;
    /** The consumer state whose messages these are. */
    public ConsumerState consumerState;

    public AmsMessages(Context context) {
        this.table = new DBUtilities(context, "messages");
    }

    /** The columns of a message, all but its event id; its text is still plain (see ContentValuesUtils). */
    public static ContentValues getContentValues(MessagingChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("dialogId", message.dialogId);
        values.put("serverSequence", message.serverSequence);
        values.put("text", message.text);
        values.put("contentType", message.contentType);
        values.put("type", message.type.ordinal());
        values.put("status", message.state.ordinal());
        values.put("timeStamp", message.timestamp);
        values.put("originatorId", message.originatorId);
        values.put("encryptVer", EncryptionVersion.NONE.ordinal());
        return values;
    }

    /**
     * The columns in which the message differs from the stored row (the cursor's first). The
     * status only moves up; with keepTimestamp the stored time stays. Values are unprepared.
     */
    public static ContentValues getChangedContentValues(MessagingChatMessage message, Cursor cursor, boolean keepTimestamp) {
        ContentValues values = new ContentValues();
        cursor.moveToFirst();
        if (message.state.ordinal() > cursor.getInt(cursor.getColumnIndexOrThrow("status"))) {
            values.put("status", message.state.ordinal());
        }
        if (message.serverSequence != cursor.getInt(cursor.getColumnIndexOrThrow("serverSequence"))) {
            values.put("serverSequence", message.serverSequence);
        }
        if (!keepTimestamp && message.timestamp != cursor.getLong(cursor.getColumnIndexOrThrow("timeStamp"))) {
            values.put("timeStamp", message.timestamp);
        }
        if (message.type.ordinal() != cursor.getInt(cursor.getColumnIndexOrThrow("type"))) {
            values.put("type", message.type.ordinal());
        }
        putIfChanged(values, cursor, "dialogId", message.dialogId);
        putIfChanged(values, cursor, "contentType", message.contentType);
        if (message.text != null && !message.text.equals(storedText(cursor))) {
            values.put("text", message.text);
        }
        return values;
    }

    /** The row's text, decrypted when it was stored encrypted. */
    private static String storedText(Cursor cursor) {
        String text = cursor.getString(cursor.getColumnIndexOrThrow("text"));
        int version = cursor.getInt(cursor.getColumnIndexOrThrow("encryptVer"));
        return version == EncryptionVersion.VERSION_1.ordinal() ? Infra.instance.getDBEncryptionService().decrypt(text) : text;
    }

    private static void putIfChanged(ContentValues values, Cursor cursor, String column, String value) {
        if (value != null && !value.equals(cursor.getString(cursor.getColumnIndexOrThrow(column)))) {
            values.put(column, value);
        }
    }

    /**
     * Stores one message. A new event id is inserted and its row id returned; a known one has its
     * changed columns updated (status only upward) and -1 is returned. With show, the listener
     * hears of the message.
     */
    public final long addOrUpdateMessage(MessagingChatMessage message, boolean show) {
        SQLiteDatabase db = table.helper.getWritableDatabase();
        long rowId;
        try (Cursor cursor = table.query(null, "eventId = ?", new String[]{message.eventId}, null, null, null, null)) {
            if (cursor.getCount() > 0) {
                ContentValues values = getChangedContentValues(message, cursor, false);
                ContentValuesUtils.prepare(values);
                if (values.size() > 0) {
                    db.update(table.tableName, values, "eventId = ?", new String[]{message.eventId});
                }
                rowId = -1L;
            } else {
                ContentValues values = getContentValues(message);
                values.put("eventId", message.eventId);
                ContentValuesUtils.prepare(values);
                rowId = db.insertWithOnConflict(table.tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
        if (show) {
            MessagesListener listener = this.listener == null ? silentListener : this.listener;
            listener.onAddMessage(new MessageEntry(message, null, null));
        }
        return rowId;
    }

    /**
     * The messages of a dialog (of a brand, sorted by TargetId) in time order: the latest limit ones (all with a limit below 1)
     * older than olderThan and newer than newerThan (each ignored when below 0), each with its file (files table) if it has one.
     */
    public final ArrayList<MessageEntry> loadMessages(MessagesSortedBy sortedBy, String id, int limit, long olderThan, long newerThan) {
        StringBuilder selection = new StringBuilder(sortedBy == MessagesSortedBy.TargetId
                ? "(dialogId IN (SELECT dialogId FROM dialogs WHERE brandId = ?) OR dialogId IN (?, ?))" : "dialogId = ?");
        List<String> args = new ArrayList<>();
        args.add(id);
        if (sortedBy == MessagesSortedBy.TargetId) {
            args.add("TEMP_DIALOG");
            args.add("OFFLINE_DIALOG");
        }
        if (olderThan >= 0) {
            selection.append(" AND timeStamp < ?");
            args.add(String.valueOf(olderThan));
        }
        if (newerThan >= 0) {
            selection.append(" AND timeStamp > ?");
            args.add(String.valueOf(newerThan));
        }
        ArrayList<MessageEntry> entries = new ArrayList<>();
        try (Cursor cursor = table.query(COLUMNS, selection.toString(), args.toArray(new String[0]), null, null,
                "timeStamp DESC", limit > 0 ? String.valueOf(limit) : null)) {
            while (cursor.moveToNext()) {
                entries.add(new MessageEntry(fromCursor(cursor), null, FileMessageRepository.find(table.helper.getReadableDatabase(), cursor.getLong(10))));
            }
        }
        Collections.reverse(entries);
        return entries;
    }

    private static MessagingChatMessage fromCursor(Cursor cursor) {
        return new MessagingChatMessage(cursor.getString(8), storedText(cursor), cursor.getLong(7), cursor.getString(1), cursor.getString(0),
                MessagingChatMessage.MessageType.values()[cursor.getInt(5)], MessagingChatMessage.MessageState.values()[cursor.getInt(6)],
                cursor.getInt(2), cursor.getString(4), EncryptionVersion.NONE);
    }

    /** The stored message of the event id; null for none. */
    public final MessagingChatMessage get(String eventId) {
        try (Cursor cursor = table.query(COLUMNS, "eventId = ?", new String[]{eventId}, null, null, null, "1")) {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        }
    }

    /** Those of the sequences that the dialog has stored. */
    public final List<Integer> getStoredSequences(String dialogId, int[] sequences) {
        List<Integer> stored = new ArrayList<>();
        for (int offset = 0; offset < sequences.length; offset += 996) {
            int size = Math.min(996, sequences.length - offset);
            String[] args = new String[size + 1];
            StringBuilder selection = new StringBuilder("dialogId = ? AND serverSequence in (");
            args[0] = dialogId;
            for (int k = 0; k < size; k++) {
                args[k + 1] = String.valueOf(sequences[offset + k]);
                selection.append(k == 0 ? "?" : ",?");
            }
            selection.append(")");
            try (Cursor cursor = table.query(new String[]{"serverSequence"}, selection.toString(), args, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    stored.add(cursor.getInt(0));
                }
            }
        }
        return stored;
    }

    /**
     * The time of the dialog's message of the sequence (for the first, 0, its welcome row's when
     * stored: the dialog starts there); 0 when none is stored.
     */
    public final long getTimestampOfSequence(String dialogId, int sequence) {
        try (Cursor cursor = table.query(new String[]{"MIN(timeStamp)"}, "dialogId = ? AND (serverSequence = ? OR eventId = ?)",
                new String[]{dialogId, String.valueOf(sequence), sequence == 0 ? dialogId + "-wm" : ""}, null, null, null, null)) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0L;
        }
    }

    /** True when the dialog's welcome row ("<dialogId>-wm") is stored. */
    public final boolean isWelcomeMessageStored(String dialogId) {
        try (Cursor cursor = table.query(new String[]{"_id"}, "eventId = ?", new String[]{dialogId + "-wm"}, null, null, null, null)) {
            return cursor.getCount() > 0;
        }
    }

    /** Moves the dialog's row of the (synthetic) sequence, such as its welcome row, to the time. */
    public static int setSequenceTimestamp(AmsMessages messages, String dialogId, int sequence, long timestamp) {
        ContentValues values = new ContentValues();
        values.put("timeStamp", timestamp);
        return messages.table.helper.getWritableDatabase().update(messages.table.tableName, values, "dialogId = ? AND serverSequence = ?",
                new String[]{dialogId, String.valueOf(sequence)});
    }

    /**
     * Applies the status changes to the entries as the table applies them: an entry of the
     * change's dialog, of a listed sequence (or, with none listed, of a sequence from 0 to
     * maxSequence), moves up to the change's state.
     */
    public static void applyStatusUpdates(List<MessageEntry> entries, List<StatusUpdate> statusUpdates) {
        for (StatusUpdate update : statusUpdates) {
            for (MessageEntry entry : entries) {
                MessagingChatMessage message = entry.record;
                boolean listed = update.sequences.isEmpty()
                        ? message.serverSequence >= 0 && message.serverSequence <= update.maxSequence
                        : update.sequences.contains(message.serverSequence);
                if (listed && update.dialogId.equals(message.dialogId) && message.state.ordinal() < update.state.ordinal()) {
                    message.state = update.state;
                }
            }
        }
    }

    /** Moves the messages of oldDialogId (a placeholder such as TEMP_DIALOG) to dialogId. */
    public final int moveMessagesToDialog(String dialogId, String oldDialogId) {
        ContentValues values = new ContentValues();
        values.put("dialogId", dialogId);
        return table.helper.getWritableDatabase().update(table.tableName, values, "dialogId = ?", new String[]{oldDialogId});
    }

    /** The row id of the event's message, -1 when none is stored, as a task. */
    public final AsyncTask2<Long> getRowId(String eventId) {
        return new AsyncTask2<>(() -> {
            try (Cursor cursor = table.query(new String[]{"_id"}, "eventId = ?", new String[]{eventId}, null, null, null, null)) {
                return cursor.moveToFirst() ? cursor.getLong(0) : -1L;
            }
        });
    }

    /** Redraws the dialog's messages (their agent's details arrived): the listener hears they changed. */
    public final void redrawMessages(String dialogId) {
        try (Cursor cursor = table.query(new String[]{"MIN(timeStamp)", "MAX(timeStamp)"}, "dialogId = ?", new String[]{dialogId}, null, null, null, null)) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                (listener == null ? silentListener : listener).onUpdateMessages(cursor.getLong(0), cursor.getLong(1));
            }
        }
    }

    /** Deletes every stored message. */
    public final int deleteAllMessages() {
        return table.helper.getWritableDatabase().delete(table.tableName, null, null);
    }

    /**
     * The write that moves every message of the dialog up to maxSequence to the state, leaving
     * those already at it or beyond.
     */
    public static DbOperation updateStatusUpToSequence(String dialogId, MessagingChatMessage.MessageState state, int maxSequence) {
        ContentValues values = new ContentValues();
        values.put("status", state.ordinal());
        return new UpdateOperation(values, "dialogId =? AND status <? AND serverSequence >= 0 AND serverSequence <= ?",
                new String[]{dialogId, String.valueOf(state.ordinal()), String.valueOf(maxSequence)});
    }

    /** The message state a delivery status stands for; null for none. */
    public static MessagingChatMessage.MessageState toMessageState(DeliveryStatus status) {
        if (status == null) {
            return null;
        }
        switch (status) {
            case ACCEPT:
                return MessagingChatMessage.MessageState.RECEIVED;
            case READ:
                return MessagingChatMessage.MessageState.READ;
            case SUBMITTED:
                return MessagingChatMessage.MessageState.SUBMITTED;
            default:
                return MessagingChatMessage.MessageState.ERROR;
        }
    }

    /** True for an agent's message, which the consumer's acknowledgement need not update. */
    public static boolean isAgentMessage(ServerMessage message) {
        return message.originator != null && message.originator.role == Participants.ParticipantRole.AGENT;
    }

    // Co-browse: the agent's co-browse system message is added once.
    /** True when the dialog has a controller system message of that time stored. */
    public final boolean hasControllerMessage(long timestamp, String dialogId) {
        try (Cursor cursor = table.query(new String[]{"_id"}, "dialogId = ? AND timeStamp = ? AND type = ?",
                new String[]{dialogId, String.valueOf(timestamp), String.valueOf(MessagingChatMessage.MessageType.CONTROLLER_SYSTEM.ordinal())},
                null, null, null, "1")) {
            return cursor.getCount() > 0;
        }
    }

    // Offline messages: the messages written while offline (OfflineMessageStore): state
    // OFFLINE, under OFFLINE_DIALOG until the brand's dialog is attached; and the welcome row.
    private final java.util.Set<String> offlineHandedOver = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** The brand's offline messages: OFFLINE ones under OFFLINE_DIALOG or in one of its dialogs. */
    private static final String OFFLINE_SELECTION =
            "status = ? AND (dialogId = 'OFFLINE_DIALOG' OR dialogId IN (SELECT dialogId FROM dialogs WHERE brandId = ?))";

    private static String[] offlineArgs(String brandId) {
        return new String[]{String.valueOf(MessagingChatMessage.MessageState.OFFLINE.ordinal()), brandId};
    }

    @Override
    public java.util.Set<String> getPending(String userId) {
        return new java.util.HashSet<>(offlineHandedOver);
    }

    @Override
    public void savePending(String dialogId, java.util.Set<String> pending) {
        offlineHandedOver.retainAll(pending);
        offlineHandedOver.addAll(pending);
    }

    @Override
    public void clearConversation(String userId) {
        offlineHandedOver.clear();
    }

    @Override
    public boolean hasOfflineMessages(String brandId) {
        return getOfflineMessageCount(brandId) > 0;
    }

    @Override
    public int getOfflineMessageCount(String brandId) {
        try (Cursor cursor = table.query(new String[]{"COUNT(*)"}, OFFLINE_SELECTION, offlineArgs(brandId), null, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    @Override
    public List<MessageEntry> getOfflineMessages(String brandId, int count) {
        List<MessageEntry> entries = new ArrayList<>();
        try (Cursor cursor = table.query(COLUMNS, OFFLINE_SELECTION, offlineArgs(brandId), null, null, "timeStamp ASC, _id ASC",
                String.valueOf(count))) {
            while (cursor.moveToNext()) {
                entries.add(new MessageEntry(fromCursor(cursor), null, null));
            }
        }
        return entries;
    }

    @Override
    public void attachDialog(String dialogId) {
        moveMessagesToDialog(dialogId, "OFFLINE_DIALOG");
    }

    @Override
    public void removeMessage(String eventId) {
        table.helper.getWritableDatabase().delete(table.tableName, "eventId = ?", new String[]{eventId});
    }

    /** Deletes what is left of the dialog's offline messages. */
    @Override
    public void removeOfflineDialog(String dialogId) {
        table.helper.getWritableDatabase().delete(table.tableName, "dialogId = ? AND status = ?",
                new String[]{dialogId, String.valueOf(MessagingChatMessage.MessageState.OFFLINE.ordinal())});
    }

    /** Deletes the offline dialog's rows that are not offline messages (such as its welcome row). */
    @Override
    public void deleteDialogByState() {
        table.helper.getWritableDatabase().delete(table.tableName, "dialogId = 'OFFLINE_DIALOG' AND status != ?",
                new String[]{String.valueOf(MessagingChatMessage.MessageState.OFFLINE.ordinal())});
    }

    // Conversation changes and welcome message: the sent messages' timeout watch, the dialog's welcome message row.
    public final com.evdedex.messaging.network.MessageTimeoutQueue timeoutQueue = new com.evdedex.messaging.network.MessageTimeoutQueue(this);

    /** Stores (or replaces) the dialog's welcome message, its "<dialogId>-wm" row, as the brand's message; the listener hears of it. */
    public final long addWelcomeMessage(String brandId, String dialogId, com.evdedex.infra.model.LPWelcomeMessage welcomeMessage,
            MessagingChatMessage.MessageState state) {
        String text = Infra.instance.getApplicationContext().getString(org.banksa.bank.R.string.lp_welcome_message);
        return addOrUpdateMessage(new MessagingChatMessage(brandId, text, app.core.TimeUtils.currentTime(), dialogId, dialogId + "-wm",
                MessagingChatMessage.MessageType.BRAND, state, EncryptionVersion.NONE), true);
    }

    /** True when the dialog's welcome message is stored. */
    public final boolean hasWelcomeMessage(String dialogId) {
        try (Cursor cursor = table.query(new String[]{"eventId"}, "eventId = ?", new String[]{dialogId + "-wm"}, null, null, null, "1")) {
            return cursor.moveToFirst();
        }
    }

    // Event processor: what AddMultipleMessagesTask (a batch of a dialog's server messages) reads and calls.
    /** Whether a MAIN and a POST_SURVEY dialog is stored; each found once through hasDialogOfType. */
    public boolean hasMainDialog;
    public boolean hasPostSurveyDialog;
    /** The quick replies of the latest agent message that had some; written to the preferences after its batch, then dropped. */
    public QuickReplies quickReplies;

    /** An agent message's quick replies (the event's quickReplies JSON). */
    public static final class QuickReplies {
        final String brandId;
        final String json;

        QuickReplies(String brandId, String json) {
            this.brandId = brandId;
            this.json = json;
        }

        /** Writes them to the brand's preferences (QUICK_REPLIES). */
        public void save() {
            app.core.Preferences2.setString("QUICK_REPLIES", brandId, json);
        }
    }

    /** Keeps the quick replies of a stored message that is not the consumer's. */
    public static void keepQuickReplies(AmsMessages messages, String brandId, ServerMessage response, MessagingChatMessage.MessageType type, String dialogId) {
        if (!MessagingChatMessage.MessageType.isConsumer(type) && response.event.quickReplies != null) {
            messages.quickReplies = new QuickReplies(brandId, response.event.quickReplies.toString());
        }
    }

    /** True when a message later than the time is stored. */
    public final boolean hasMessageAfter(long timestamp) {
        try (Cursor cursor = table.query(new String[]{"_id"}, "timeStamp > ?", new String[]{String.valueOf(timestamp)}, null, null, null, "1")) {
            return cursor.getCount() > 0;
        }
    }

    /** The time of the latest stored message; 0 when none is stored. */
    public final Long getLatestTimestamp() {
        try (Cursor cursor = table.query(new String[]{"MAX(timeStamp)"}, null, null, null, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        }
    }

    /** The time for the dialog's welcome row: the time, or just before the dialog's first stored message when that is not later. */
    public final long getWelcomeTimestamp(String dialogId, long timestamp) {
        try (Cursor cursor = table.query(new String[]{"MIN(timeStamp)"}, "dialogId = ? AND serverSequence >= 0", new String[]{dialogId}, null, null, null, null)) {
            return cursor.moveToFirst() && !cursor.isNull(0) && cursor.getLong(0) <= timestamp ? cursor.getLong(0) - 1L : timestamp;
        }
    }

    /** True when a dialog of the type is stored. */
    public final boolean hasDialogOfType(com.evdedex.api.response.types.DialogType type) {
        try (Cursor cursor = table.helper.getReadableDatabase().query("dialogs", new String[]{"dialogId"}, "dialogType = ?",
                new String[]{String.valueOf(type.ordinal())}, null, null, null, "1")) {
            return cursor.getCount() > 0;
        }
    }

    /** Shows the entries, with the status changes applied. */
    public static void showEntries(AmsMessages messages, String brandId, ArrayList<MessageEntry> entries, List<StatusUpdate> statusUpdates) {
        applyStatusUpdates(entries, statusUpdates);
        (messages.listener == null ? messages.silentListener : messages.listener).onAddMessages(entries);
    }

    /** The time of the latest entry; 0 for none. */
    public static Long getLatestEntryTimestamp(ArrayList<MessageEntry> entries) {
        long latest = 0L;
        for (MessageEntry entry : entries) {
            latest = Math.max(latest, entry.record.timestamp);
        }
        return latest;
    }

    /** The closed dialog's history was shown: its stored messages are drawn again. */
    public static void redrawHistory(AmsMessages messages, Dialog2 dialog) {
        messages.redrawMessages(dialog.dialogId);
    }

    // File row in the list: the consumer's file message, once its row is linked to its file row.
    /** Tells the listener of the stored message (its row id) and its file. */
    public final void fileAdded(long messageRowId) {
        try (Cursor cursor = table.query(new String[]{"eventId", "timeStamp"}, "_id = ?", new String[]{String.valueOf(messageRowId)}, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                (listener == null ? silentListener : listener).fileAdded(cursor.getString(0), FileMessageRepository.find(table.helper.getReadableDatabase(), messageRowId), cursor.getLong(1));
            }
        }
    }

    // Secure form row: a form's message row takes the state its delivery status stands for.
    public final void updateDeliveryStatus(Form form, DeliveryStatus status) {
        ContentValues values = new ContentValues();
        values.put("status", toMessageState(status).ordinal());
        table.helper.getWritableDatabase().update(table.tableName, values, "eventId=?", new String[]{form.b});
    }
}
