/*
 * Writes preference changes through a ContentResolver, building each target URI with uriFactory.
 * Inserts use the fixed pair ("key", "type"), single deletes use (key, "type"), and deleteAll uses
 * ("key", "key").
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import kotlin.jvm.functions.Function2;

public final class ProviderValuesWriter implements ValuesWriter {
    private final ContentResolver resolver;

    private final Function2<String, String, Uri> uriFactory;


    public ProviderValuesWriter(ContentResolver resolver, Function2<? super String, ? super String, ? extends Uri> uriFactory) {
        Preconditions.checkParameterNotNull(resolver, "");
        Preconditions.checkParameterNotNull(uriFactory, "");
        this.resolver = resolver;
        this.uriFactory = (Function2<String, String, Uri>) uriFactory;
    }


    /**
     * Inserts the values and returns whether the insert succeeded.
     */
    @Override
    public boolean insertChecked(ContentValues values) {
        Preconditions.checkParameterNotNull(values, "");
        Uri insertedUri = this.resolver.insert((Uri)uriFactory.invoke("key", "type"), values);
        // A null URI from the resolver counts as a failed insert.
        return insertedUri != null;
    }

    /**
     * Inserts the values, ignoring the result.
     */
    @Override
    public void insert(ContentValues values) {
        Preconditions.checkParameterNotNull(values, "");

        // Uses the same fixed URI as insertChecked; the returned URI is discarded.
        this.resolver.insert((Uri)uriFactory.invoke("key", "type"), values);
    }

    /**
     * Deletes the given key.
     */
    @Override
    public void delete(String key) {
        Preconditions.checkParameterNotNull(key, "");
        this.resolver.delete((Uri)uriFactory.invoke(key, "type"), (String)null, (String[])null);
    }

    /**
     * Deletes all keys.
     */
    @Override
    public void deleteAll() {
        // Uses a different pair than delete(key), so the provider can tell a delete-all from a
        // single-key delete.
        this.resolver.delete(uriFactory.invoke("key", "key"), (String)null, (String[])null);
    }
}
