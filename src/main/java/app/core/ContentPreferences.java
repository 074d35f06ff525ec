/*
 * Adapts the SharedPreferences interface onto two collaborators. Reads go to a PreferenceStore,
 * and writes go through a ContentValuesEditor that collects changes in a ContentValues and hands
 * them to a ValuesWriter. Each typed getter rejects a null key, then passes a boxed default to the
 * store. The store uses the default's class both to pick the stored type and as the fallback.
 * Number and boolean results are unboxed on the way back.
 */
package app.core;

import android.content.ContentValues;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public final class ContentPreferences implements SharedPreferences {
    /**
     * Used only by edit(), which hands it to each new editor; no getter reads through it.
     */
    private final ValuesWriter writer;

    /**
     * Serves every read: getAll, contains and all typed getters.
     */
    private final PreferenceStore preferenceStore;

    public ContentPreferences(ValuesWriter writer, PreferenceStore preferenceStore) {
        Preconditions.checkParameterNotNull(writer, "");
        Preconditions.checkParameterNotNull(preferenceStore, "");
        this.writer = writer;
        this.preferenceStore = preferenceStore;
    }

    @Override
    public final Map<String, ?> getAll() {
        return this.preferenceStore.getAll();
    }

    @Override
    public final String getString(String key, String defValue) {
        Preconditions.checkParameterNotNull(key, "");
        return preferenceStore.<String>getValue(key, defValue);
    }

    @Override
    public final Set<String> getStringSet(String key, Set<String> defValues) {
        Preconditions.checkParameterNotNull(key, "");
        return preferenceStore.<Set<String>>getValue(key, defValues);
    }

    @Override
    public final int getInt(String key, int defValue) {
        Preconditions.checkParameterNotNull(key, "");
        // The boxed default tells the store to read an integer. The result is unboxed through
        // Number, so any numeric type it returns becomes an int.
        return ((Number)preferenceStore.<Integer>getValue(key, Integer.valueOf(defValue))).intValue();
    }

    @Override
    public final long getLong(String key, long defValue) {
        Preconditions.checkParameterNotNull(key, "");
        // A Long default makes the store read a long value. Example: getLong("k", 0L) gives back
        // 0L when the store has no cursor.
        return ((Number)preferenceStore.getValue(key, Long.valueOf(defValue))).longValue();
    }

    @Override
    public final float getFloat(String key, float defValue) {
        Preconditions.checkParameterNotNull(key, "");
        return ((Number)preferenceStore.getValue(key, Float.valueOf(defValue))).floatValue();
    }

    @Override
    public final boolean getBoolean(String key, boolean defValue) {
        Preconditions.checkParameterNotNull(key, "");
        // Unlike the numeric getters, this cast needs an actual Boolean; another type here would
        // throw ClassCastException.
        return ((Boolean)preferenceStore.getValue(key, Boolean.valueOf(defValue))).booleanValue();
    }

    @Override
    public final boolean contains(String key) {
        Preconditions.checkParameterNotNull(key, "");
        return preferenceStore.contains(key);
    }

    @Override
    public final SharedPreferences.Editor edit() {
        // Each call starts from a new empty ContentValues, so two editors never share pending
        // changes.
        return new ContentValuesEditor(new ContentValues(), writer);
    }

    @Override
    public final void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Only rejects a null listener; nothing is stored, so there is nothing to remove.
        Preconditions.checkParameterNotNull(listener, "");
    }

    @Override
    public final void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Only rejects a null listener; it is neither kept nor called, so this class reports no
        // changes to it.
        Preconditions.checkParameterNotNull(listener, "");
    }
}
