package app.core;

import android.content.ContentValues;

/**
 * Write side of the provider-backed preferences. ContentPreferences hands it to every editor it
 * creates, while reads go through a PreferenceStore.
 */
public interface ValuesWriter {
    /**
     * Inserts the values and returns whether the insert succeeded.
     */
    boolean insertChecked(ContentValues values);

    /**
     * Inserts the values, ignoring the result.
     */
    void insert(ContentValues values);

    /**
     * Deletes the given key.
     */
    void delete(String key);

    /**
     * Deletes all keys.
     */
    void deleteAll();
}
