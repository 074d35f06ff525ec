/*
 * Reads preference values by querying a ContentResolver at a URI that uriFactory builds from the
 * key and a type tag. getValue picks both the tag and the cursor reader from the default's class,
 * so the default sets the result type as well as the fallback. Sets are read as JSON array text
 * and turned into string sets. contains queries with the "type" tag and closes its cursor. getAll
 * makes no query.
 */
package app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.KotlinNothingValueException;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntRange;

import org.json.JSONArray;

/**
 * Preference store that reads values through a {@link ContentResolver}.
 */
public final class ProviderPreferenceStore implements PreferenceStore {
    private final ContentResolver resolver;

    /**
     * Maps (key, type tag) to the content URI queried for each read.
     */
    private final Function2<String, String, Uri> uriFactory;


    public ProviderPreferenceStore(ContentResolver resolver, Function2<? super String, ? super String, ? extends Uri> uriFactory) {
        Preconditions.checkParameterNotNull(resolver, "");
        Preconditions.checkParameterNotNull(uriFactory, "");
        this.resolver = resolver;
        this.uriFactory = (Function2<String, String, Uri>) uriFactory;
    }

    @Override
    public <T> T getValue(String key, T defaultValue) {
        try {
            Preconditions.checkParameterNotNull(key, "");
            // The type tag follows the default's class. For example, default 5 gives "integer",
            // default "x" gives "string" (as does a Set, which is stored as a JSON array's text)
            // and a null default gives "type". Any other class throws UnsupportedTypeException
            // before a query is made.
            String str;
            if (defaultValue != null) {
                if (defaultValue instanceof String) {
                    str = "string";
                } else if (defaultValue instanceof Integer) {
                    str = "integer";
                } else if (defaultValue instanceof Long) {
                    str = "long";
                } else if (defaultValue instanceof Boolean) {
                    str = "boolean";
                } else if (defaultValue instanceof Float) {
                    str = "float";
                } else if (defaultValue instanceof Set) {
                    str = "string";
                } else {
                    UnsupportedTypes.throwUnsupported(defaultValue);
                    throw new KotlinNothingValueException();
                }
            } else {
                str = "type";
            }

            // A null cursor skips all reading, so the default comes back unchanged.
            Cursor cursor = this.resolver.query((Uri)uriFactory.invoke(key, str), (String[])null, (String)null, (String[])null, (String)null);
            if (cursor != null) {
                Object changeValue = null;
                // Each reader takes column 0 of the cursor. The read value replaces the default
                // only when it is non-null.
                if (defaultValue instanceof Boolean) {
                    changeValue = CursorValues.readBoolean(cursor, 0, false);
                } else if (defaultValue instanceof Integer) {
                    changeValue = CursorValues.readInt(cursor, 0, 0);
                } else if (defaultValue instanceof Long) {
                    changeValue = CursorValues.readLong(cursor, 0, 0L);
                } else if (defaultValue instanceof Float) {
                    changeValue = CursorValues.readFloat(cursor, 0, 0.0F);
                } else if (defaultValue instanceof String) {
                    changeValue = CursorValues.readString(cursor, 0, "");
                } else if (defaultValue instanceof Set) {
                    Object result;
                    try {
                        // Invalid JSON is caught and turns into an empty array, so a damaged set
                        // reads as empty instead of throwing.
                        result = new JSONArray(CursorValues.readString(cursor, 0, "[]"));
                    } catch (Throwable throwable) {
                        Preconditions.checkParameterNotNull(throwable, "");
                        result = new Result.Failure(throwable);
                    }
                    if (result instanceof Result.Failure) {
                        result = (Object) new JSONArray();
                    }
                    JSONArray jsonArray = (JSONArray) result;

                    int length = jsonArray.length();
                    IntRange indexRange;
                    // A JSONArray length is never negative, so this always builds 0..length-1; a
                    // length of 0 gives the empty range 0..-1.
                    if (length <= Integer.MIN_VALUE) {
                        indexRange = IntRange.Companion.getEMPTY();
                    } else {
                        indexRange = new IntRange(0, length - 1);
                    }
                    Iterable<Integer> indices = (Iterable) indexRange;
                    Preconditions.checkParameterNotNull(indices, "");
                    int capacity = (indices instanceof Collection) ? ((Collection) indices).size() : 10;
                    Collection<Object> values = (Collection<Object>) new ArrayList<Object>(capacity);
                    Iterator<Integer> iterator = indices.iterator();
                    while (iterator.hasNext()) {
                        int nextIndex = ((IntIterator) iterator).nextInt();
                        values.add(jsonArray.get(nextIndex));
                    }
                    Iterable<Object> objects = (Iterable<Object>) values;
                    Preconditions.checkParameterNotNull(objects, "");
                    int size = ((Collection) objects).size();
                    Collection<String> stringList = (Collection<String>) new ArrayList<String>(size);
                    for (Object item : objects) {
                        // Each element is turned into a string. Example: ["a",1] gives "a" and
                        // "1".
                        stringList.add(item.toString());
                    }
                    Iterable<String> strings = (Iterable<String>) stringList;
                    // Duplicates collapse here. Example: ["a","a"] gives the set {"a"}.
                    changeValue = CollectionsKt.toSet((Iterable) strings);
                } else {
                    UnsupportedTypes.throwUnsupported((Object)defaultValue);
                    throw new KotlinNothingValueException();
                }
                if (changeValue != null) {
                    defaultValue = (T)changeValue;
                }
            }
            return defaultValue;
        } catch (Throwable thrown) {
            // Rethrows the original throwable, such as UnsupportedTypeException, unwrapped and
            // without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Always returns an empty map.
     */
    @Override
    public Map<String, ?> getAll() {
        return (Map)(new LinkedHashMap());
    }

    /**
     * Returns true if the key exists in the preferences, returns false if not.
     */
    @Override
    public boolean contains(String key) {
        Preconditions.checkParameterNotNull(key, "");
        Cursor cursor = this.resolver.query((Uri)uriFactory.invoke(key, "type"), (String[])null, (String)null, (String[])null, (String)null);
        boolean found = false;
        if (cursor != null) {
            Cursor openCursor = cursor;
            try {
                Cursor current = openCursor;
                // Found only when the cursor moves to a first row and reports more than zero rows;
                // an empty result gives false.
                if (current.moveToFirst()) {
                    if (current.getCount() > 0) {
                        found = true;
                    }
                }
            } catch (Throwable throwable) {
                // On failure the cursor is closed and the original throwable propagates; the
                // normal path closes it below.
                try {
                    throw throwable;
                } finally {
                    CloseableKt.closeFinally((Closeable)openCursor, throwable);
                }
            }
            CloseableKt.closeFinally((Closeable)openCursor, (Throwable)null);
        }
        return found;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
