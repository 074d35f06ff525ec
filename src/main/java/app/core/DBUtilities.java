/*
 * Pairs one table name with a process-wide SQLiteOpenHelper for messaging.db, which creates the
 * messages, dialogs, conversations, users and files tables together at version 1. query always
 * reads through the readable database. upsert writes through a database the caller passes in, so
 * the caller controls any transaction around it.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One table of the messaging database. The database file is shared by all its tables.
 */
public final class DBUtilities {

    /** The messaging database and its schema. */
    static final class Helper extends SQLiteOpenHelper {
        /**
         * One shared helper, replaced only when the application context differs from the one it
         * holds.
         */
        private static Helper instance;
        private final Context context;

        private Helper(Context context) {
            super(context, "messaging.db", null, 1);
            this.context = context;
        }

        static synchronized Helper get(Context context) {
            // Using the application context means the static instance does not hold on to an
            // activity's context.
            Context appContext = context.getApplicationContext();
            if (instance == null || instance.context != appContext) {
                instance = new Helper(appContext);
            }
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // eventId is UNIQUE, so inserting a message whose eventId already exists is a
            // conflict; through upsert's CONFLICT_IGNORE that row is dropped.
            db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT UNIQUE, dialogId TEXT, "
                    + "serverSequence INTEGER, text TEXT, contentType TEXT, type INTEGER, status INTEGER, timeStamp INTEGER, "
                    + "originatorId TEXT, encryptVer INTEGER)");
            // A composite index on dialogId then serverSequence serves queries for one dialog's
            // messages in sequence order.
            db.execSQL("CREATE INDEX messages_dialog ON messages (dialogId, serverSequence)");
            db.execSQL("CREATE TABLE dialogs (dialogId TEXT PRIMARY KEY, conversationId TEXT, brandId TEXT, targetId TEXT, state INTEGER, "
                    + "dialogType INTEGER, channelType INTEGER, assignedAgentId TEXT, lastSequence INTEGER, startTs INTEGER, endTs INTEGER, requestsInProgress INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE conversations (conversationId TEXT PRIMARY KEY, brandId TEXT, state INTEGER, requestId INTEGER, "
                    + "startTs INTEGER, updateTs INTEGER)");
            db.execSQL("CREATE TABLE users (userId TEXT PRIMARY KEY, brandId TEXT, userType INTEGER, firstName TEXT, lastName TEXT, "
                    + "nickname TEXT, avatarUrl TEXT, employeeId TEXT)");
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, messageRowId INTEGER, thumbnailPath TEXT, "
                    + "fileType TEXT, localFilePath TEXT, swiftPath TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public final SQLiteOpenHelper helper;
    public final String tableName;

    public DBUtilities(Context context, String tableName) {
        this.helper = Helper.get(context);
        this.tableName = tableName;
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return helper.getReadableDatabase().query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * Updates the rows the where clause matches; inserts when there are none. Returns the new
     * row's id, or -1 when rows were updated (or the insert was ignored).
     */
    public long upsert(SQLiteDatabase db, ContentValues insertValues, ContentValues updateValues, String whereClause, String[] whereArgs) {
        // The update runs first, so matching rows get updateValues, and insertValues are used only
        // when nothing matched; if two rows match, both are updated and -1 is returned.
        if (db.update(tableName, updateValues, whereClause, whereArgs) > 0) {
            return -1L;
        }
        // A constraint clash, such as a duplicate eventId, returns -1 rather than an exception,
        // the same value as the update path.
        return db.insertWithOnConflict(tableName, null, insertValues, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
