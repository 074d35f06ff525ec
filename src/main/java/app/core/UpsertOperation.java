package app.core;

import android.content.ContentValues;

/**
 * Updates the rows the where clause matches with values, or inserts insertValues when none does.
 */
public class UpsertOperation extends DbOperation {
    public final ContentValues insertValues;
    public final String whereClause;
    public final String[] whereArgs;

    public UpsertOperation(ContentValues insertValues, ContentValues updateValues, String whereClause, String[] whereArgs) {
        super(updateValues);
        this.insertValues = insertValues;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
    }

    @Override
    public int getOperationType() {
        return 2;
    }
}
