/*
 * Each reader moves to the cursor's first row, reads the given column and closes the cursor in a
 * finally block whatever the outcome, so callers must not use the cursor afterwards.
 */
package app.core;

import android.database.Cursor;

/**
 * Reads one column of a preference cursor's first row, then closes the cursor: null when there is
 * no row, the fallback when the row's value is null.
 */
public final class CursorValues {

    private CursorValues() {
    }

    public static Boolean readBoolean(Cursor cursor, int column, boolean fallback) {
        // Booleans are stored as integers: the fallback maps to 1 or 0, and any non-zero value
        // reads as true (2 gives true, 0 gives false); no row still gives null.
        Integer value = readInt(cursor, column, fallback ? 1 : 0);
        return value == null ? null : value != 0;
    }

    public static Integer readInt(Cursor cursor, int column, int fallback) {
        try {
            // isNull is checked first, so a SQL NULL yields the fallback rather than getInt's 0.
            return !cursor.moveToFirst() ? null : cursor.isNull(column) ? fallback : cursor.getInt(column);
        } finally {
            cursor.close();
        }
    }

    public static Long readLong(Cursor cursor, int column, long fallback) {
        try {
            return !cursor.moveToFirst() ? null : cursor.isNull(column) ? fallback : cursor.getLong(column);
        } finally {
            cursor.close();
        }
    }

    public static Float readFloat(Cursor cursor, int column, float fallback) {
        try {
            return !cursor.moveToFirst() ? null : cursor.isNull(column) ? fallback : cursor.getFloat(column);
        } finally {
            cursor.close();
        }
    }

    public static String readString(Cursor cursor, int column, String fallback) {
        try {
            return !cursor.moveToFirst() ? null : cursor.isNull(column) ? fallback : cursor.getString(column);
        } finally {
            cursor.close();
        }
    }
}
