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

    // Files (h31): the send command closes a dialog left queued by a failed upload.
    /**
     * A task that closes the dialog at the request's end time, stores it and returns it. The
     * callers pass false as notify: nothing is told of the change here either way.
     */
    public AsyncTask2<Dialog2> updateClosedDialog(CloseRequest request, Dialog2 dialog, boolean notify) {
        return new AsyncTask2<>(() -> {
            dialog.setState(DialogState.CLOSE);
            dialog.endTimestamp = request.endTimestamp;
            save(dialog);
            return dialog;
        });
    }
}
