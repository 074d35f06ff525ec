package app.core;

import android.content.ContentValues;
import android.content.Context;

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
}
