package app.core;

import android.content.ContentValues;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Editor of ContentPreferences: puts gather in the ContentValues, removals and clear wait for
 * commit or apply, which run them through the ValuesWriter (clear first, then removals, then the
 * puts). A string set is kept as the text of a JSON array, as the store reads it back.
 */
public final class ContentValuesEditor implements SharedPreferences.Editor {
    private final ContentValues values;

    private final ValuesWriter writer;

    private final List<String> removed = new ArrayList<>();

    private boolean clear;

    public ContentValuesEditor(ContentValues values, ValuesWriter writer) {
        this.values = values;
        this.writer = writer;
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        values.put(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> value) {
        values.put(key, value == null ? null : new JSONArray(value).toString());
        return this;
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        values.put(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        values.put(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        values.put(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        values.put(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        removed.add(key);
        return this;
    }

    @Override
    public SharedPreferences.Editor clear() {
        clear = true;
        return this;
    }

    private void removals() {
        if (clear) {
            writer.deleteAll();
        }
        for (String key : removed) {
            writer.delete(key);
        }
    }

    @Override
    public boolean commit() {
        removals();
        return values.size() == 0 || writer.insertChecked(values);
    }

    @Override
    public void apply() {
        removals();
        if (values.size() > 0) {
            writer.insert(values);
        }
    }
}
