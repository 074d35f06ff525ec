/*
 * Describes a database update: the parent holds the new column values, and the where clause with
 * its arguments picks the rows.
 */
package app.core;

import android.content.ContentValues;

public class UpdateOperation extends DbOperation {
    public final String whereClause;
    public final String[] whereArgs;

    public UpdateOperation(ContentValues values, String whereClause, String[] whereArgs) {
        super(values);
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
    }

    @Override
    public int getOperationType() {
        // Type code 1 marks an update; UpsertOperation uses 2.
        return 1;
    }
}
