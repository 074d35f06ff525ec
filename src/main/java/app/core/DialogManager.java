package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdedex.api.response.model.MultiDialog;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.DialogType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The dialogs: those known in memory by id, the active one, and the dialogs table.
 */
public class DialogManager implements DialogRepository {

    private final DBUtilities table;
    public final Map<String, Dialog2> dialogsById = new HashMap<>();
    public Dialog2 activeDialog;
    public String coBrowseDialogId;
    /** The event id of the product row shown in the conversation; null for none. */
    public String productId;

    public DialogManager(Context context) {
        this.table = new DBUtilities(context, "dialogs");
    }

    public Dialog2 getActiveDialog() {
        return activeDialog;
    }

    /** Makes the dialog the active one, known by its id and stored. */
    public void setActiveDialog(Dialog2 dialog) {
        activeDialog = dialog;
        save(dialog);
    }

    /** Keeps the dialog in memory and writes its row (replacing the row of the same id). */
    public void save(Dialog2 dialog) {
        dialogsById.put(dialog.dialogId, dialog);
        ContentValues values = new ContentValues();
        values.put("dialogId", dialog.dialogId);
        values.put("conversationId", dialog.conversationId);
        values.put("brandId", dialog.brandId);
        values.put("targetId", dialog.targetId);
        values.put("state", dialog.state.ordinal());
        values.put("dialogType", dialog.dialogType.ordinal());
        values.put("channelType", dialog.channelType.ordinal());
        values.put("assignedAgentId", dialog.assignedAgentId);
        values.put("lastSequence", dialog.lastSequence);
        values.put("startTs", dialog.startTimestamp);
        values.put("endTs", dialog.endTimestamp);
        values.put("requestsInProgress", dialog.requestsInProgress);
        table.helper.getWritableDatabase().insertWithOnConflict(table.tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Adds the change to the stored dialog's count of running agent profile requests. */
    public void updateRequestsInProgress(String dialogId, int change) {
        table.helper.getWritableDatabase().execSQL("UPDATE dialogs SET requestsInProgress = requestsInProgress + ? WHERE dialogId = ?",
                new Object[]{change, dialogId});
    }

    /** The stored dialogs of the conversation, earliest first. */
    public ArrayList<Dialog2> loadDialogs(String conversationId) {
        return read("conversationId = ?", conversationId);
    }

    /** Loads the brand's stored dialogs into memory; the latest becomes the active one. */
    public void load(String brandId) {
        for (Dialog2 dialog : read("brandId = ?", brandId)) {
            dialogsById.put(dialog.dialogId, dialog);
            activeDialog = dialog;
        }
    }

    private ArrayList<Dialog2> read(String selection, String arg) {
        ArrayList<Dialog2> dialogs = new ArrayList<>();
        try (Cursor cursor = table.query(null, selection, new String[]{arg}, null, null, "startTs", null)) {
            while (cursor.moveToNext()) {
                Dialog2 dialog = new Dialog2(cursor.getString(cursor.getColumnIndexOrThrow("dialogId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("conversationId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("brandId")), cursor.getString(cursor.getColumnIndexOrThrow("targetId")),
                        DialogState.values()[cursor.getInt(cursor.getColumnIndexOrThrow("state"))], cursor.getLong(cursor.getColumnIndexOrThrow("startTs")));
                dialog.dialogType = DialogType.values()[cursor.getInt(cursor.getColumnIndexOrThrow("dialogType"))];
                dialog.channelType = MultiDialog.ChannelType.values()[cursor.getInt(cursor.getColumnIndexOrThrow("channelType"))];
                dialog.assignedAgentId = cursor.getString(cursor.getColumnIndexOrThrow("assignedAgentId"));
                dialog.lastSequence = cursor.getInt(cursor.getColumnIndexOrThrow("lastSequence"));
                dialog.endTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("endTs"));
                dialog.requestsInProgress = cursor.getInt(cursor.getColumnIndexOrThrow("requestsInProgress"));
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    /**
     * A new conversation's main dialog, asked of the server and not yet open: it bears the
     * conversation's id and becomes the active dialog.
     */
    @Override
    public Dialog2 createDialog(String originId, String brandId, String conversationId, long timestamp) {
        Dialog2 dialog = new Dialog2(conversationId, conversationId, brandId, originId, DialogState.PENDING, timestamp);
        setActiveDialog(dialog);
        return dialog;
    }

    @Override
    public Dialog2 findCurrentDialog() {
        return activeDialog;
    }

    /** Forgets the brand's dialogs, in memory and stored. */
    @Override
    public void clearDialog(String brandId) {
        Iterator<Dialog2> it = dialogsById.values().iterator();
        while (it.hasNext()) {
            if (brandId.equals(it.next().brandId)) {
                it.remove();
            }
        }
        if (activeDialog != null && brandId.equals(activeDialog.brandId)) {
            activeDialog = null;
        }
        table.helper.getWritableDatabase().delete(table.tableName, "brandId = ?", new String[]{brandId});
    }

    /** The brand's open dialog: the active one if it is, else any known open one; null for none. */
    @Override
    public Dialog2 findOpenDialog(String brandId) {
        if (activeDialog != null && activeDialog.state == DialogState.OPEN && brandId.equals(activeDialog.brandId)) {
            return activeDialog;
        }
        for (Dialog2 dialog : dialogsById.values()) {
            if (dialog.state == DialogState.OPEN && brandId.equals(dialog.brandId)) {
                return dialog;
            }
        }
        return null;
    }
    // Conversation changes: dialogs as the server's change notifications report them.
    /** The notified conversation's dialogs (targeted at its brand; a main dialog has its assigned agent), as the notification lists them. */
    public static ArrayList<Dialog2> dialogsOf(ConversationData data) {
        ArrayList<Dialog2> dialogs = new ArrayList<>();
        for (DialogDetails details : data.dialogs) {
            Dialog2 dialog = new Dialog2(details.dialogId, data.conversationId, data.brandId, data.brandId,
                    details.open ? DialogState.OPEN : DialogState.CLOSE, details.creationTs);
            dialog.dialogType = details.dialogType;
            dialog.channelType = details.l;
            if (details.dialogType == DialogType.MAIN) {
                dialog.assignedAgentId = data.getAssignedAgent();
            }
            dialogs.add(dialog);
        }
        return dialogs;
    }

    /** The last main dialog of the list; null for none. */
    public static Dialog2 pickMain(ArrayList<Dialog2> dialogs) {
        Dialog2 main = null;
        for (Dialog2 dialog : dialogs) {
            if (dialog.dialogType == DialogType.MAIN) {
                main = dialog;
            }
        }
        return main;
    }

    /**
     * With a temp dialog (TEMP_DIALOG) of the conversation's brand, a task that puts the
     * conversation's main dialog in its place (open, active, the temp dialog's waiting messages
     * moved to it) and gives it; null without one.
     */
    public AsyncTask2<Dialog2> updateTempDialog(ConversationData data) {
        Dialog2 temp = dialogsById.get("TEMP_DIALOG");
        if (temp == null || !data.brandId.equals(temp.brandId)) {
            return null;
        }
        return new AsyncTask2<>(() -> {
            Dialog2 main = pickMain(dialogsOf(data));
            Dialog2 real = main != null ? main : new Dialog2(data.conversationId, data.conversationId, data.brandId, data.brandId,
                    DialogState.OPEN, data.startTs);
            real.setState(DialogState.OPEN);
            real.pendingMessages.addAll(temp.pendingMessages);
            setActiveDialog(real);
            return real;
        });
    }

    /** Forgets the brand's dialog of the id, in memory and stored. */
    public int removeDialog(String brandId, String dialogId) {
        Dialog2 dialog = dialogsById.get(dialogId);
        if (dialog != null && brandId.equals(dialog.brandId)) {
            dialogsById.remove(dialogId);
        }
        return table.helper.getWritableDatabase().delete(table.tableName, "brandId = ? AND dialogId = ?", new String[]{brandId, dialogId});
    }

    /** A task that closes the dialog (stored CLOSE, known by its id) and gives it. */
    public AsyncTask2<Dialog2> closeDialog(ConversationData data, Dialog2 dialog, boolean notify) {
        return new AsyncTask2<>(() -> {
            Dialog2 known = dialogsById.get(dialog.dialogId);
            Dialog2 closed = known != null ? known : dialog;
            closed.setState(DialogState.CLOSE);
            closed.endTimestamp = dialog.endTimestamp;
            if (activeDialog == closed) {
                activeDialog = null;
            }
            save(closed);
            return closed;
        });
    }

    // Conversation menu: a dialog closed with its conversation.
    /**
     * The task that closes the dialog (the one in memory, when the given one is a stored copy) at
     * the request's end time and stores it (firstClose: the server's first closed conversation; the
     * consumer's own close passes false, nothing here depends on it); its result is the dialog.
     */
    public AsyncTask2<Dialog2> updateClosedDialog(CloseRequest request, Dialog2 dialog, boolean firstClose) {
        return new AsyncTask2<>(() -> {
            Dialog2 closed = dialogsById.getOrDefault(dialog.dialogId, dialog);
            closed.setState(DialogState.CLOSE);
            closed.endTimestamp = request.endTimestamp;
            save(closed);
            return closed;
        });
    }

    /** Stores the notified conversation's dialogs; a known dialog keeps its last sequence. */
    public void updateDialogs(ConversationData data) {
        for (Dialog2 dialog : dialogsOf(data)) {
            Dialog2 known = dialogsById.get(dialog.dialogId);
            if (known != null) {
                dialog.lastSequence = known.lastSequence;
            }
            for (Dialog2 stored : read("dialogId = ?", dialog.dialogId)) {
                dialog.requestsInProgress = stored.requestsInProgress;
                dialog.endTimestamp = stored.endTimestamp;
            }
            if (activeDialog != null && activeDialog.dialogId.equals(dialog.dialogId)) {
                activeDialog = dialog;
            }
            save(dialog);
        }
    }
}
