package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The files of file messages (the files table): each row is one message's file, linked to the
 * message's row.
 */
public final class FileMessageRepository {
    final DBUtilities table;

    public FileMessageRepository(Context context) {
        table = new DBUtilities(context, "files");
    }

    /** Stores the file and returns its row id. */
    public long add(ChatItemUpdate file) {
        ContentValues values = new ContentValues();
        values.put("messageRowId", file.messageRowId);
        values.put("thumbnailPath", file.thumbnailPath);
        values.put("fileType", file.fileType);
        values.put("localFilePath", file.localFilePath);
        values.put("swiftPath", file.swiftPath);
        return table.helper.getWritableDatabase().insert(table.tableName, null, values);
    }

    /** Keeps the downloaded copy of the stored file (its swift path); returns its message's row id, -1 for none. */
    public long setLocalPath(String swiftPath, String localFilePath) {
        SQLiteDatabase db = table.helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("localFilePath", localFilePath);
        db.update(table.tableName, values, "swiftPath = ?", new String[]{swiftPath});
        try (Cursor row = db.query(table.tableName, new String[]{"messageRowId"}, "swiftPath = ?", new String[]{swiftPath}, null, null, null, "1")) {
            return row.moveToFirst() ? row.getLong(0) : -1;
        }
    }

    // File row in the list: the message list reads each message's file with it.
    /** The file of the message row (files table of the messaging database db); null when the message has none. */
    public static ChatItemUpdate find(SQLiteDatabase db, long messageRowId) {
        try (Cursor row = db.query("files", new String[]{"thumbnailPath", "fileType", "localFilePath", "swiftPath"}, "messageRowId = ?",
                new String[]{String.valueOf(messageRowId)}, null, null, null, "1")) {
            return row.moveToFirst() ? new ChatItemUpdate(row.getString(0), row.getString(1), row.getString(2), row.getString(3), messageRowId) : null;
        }
    }
}
