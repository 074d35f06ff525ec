/*
 * A DbOperation that carries ContentValues to insert and reports operation type 0.
 */
package app.core;

import android.content.ContentValues;

public class InsertOperation extends DbOperation {

    public InsertOperation(ContentValues values) {
        super(values);
    }

    @Override
    public int getOperationType() {
        return 0;
    }
}
