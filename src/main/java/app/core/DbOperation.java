package app.core;

import android.content.ContentValues;

/**
 * One queued write of a batch: an insert (type 0), update (1) or upsert (2) of the messages table.
 * The row id of an inserted row goes to the result listener.
 */
public abstract class DbOperation {

    public interface ResultListener {
        void onResult(long rowId);
    }

    public final ContentValues values;
    private ResultListener resultListener;

    protected DbOperation(ContentValues values) {
        this.values = values;
    }

    public abstract int getOperationType();

    public final void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public final void onResult(long rowId) {
        if (resultListener != null) {
            resultListener.onResult(rowId);
        }
    }
}
