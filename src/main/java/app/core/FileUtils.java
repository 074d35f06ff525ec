/*
 * Helpers for reading shared content. getDisplayName queries a content URI for its "_display_name"
 * column. copyStreamToFile copies a stream into a file and returns the number of bytes written.
 * Both close what they hold through CloseableKt.closeFinally. When an exception is in flight, that
 * call closes the resource, attaches any failure from closing to the original exception, and the
 * original is rethrown.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

public final class FileUtils {

    static final String getDisplayName(Context context, Uri uri) {
        // query can return null, and then the name stays null without any cursor handling.
        Cursor query = context.getContentResolver().query(uri, null, null, null, null);
        String name = null;
        if (query != null) {
            Closeable closeable = (Closeable) query;
            try {
                Cursor cursor2 = (Cursor) closeable;
                // An empty result also gives a null name.
                if (!cursor2.moveToFirst()) {
                    cursor2 = null;
                }
                if (cursor2 != null) {
                    Preconditions.checkNotNullExpressionValue(cursor2, "");
                    // getColumnIndexOrThrow throws if the column is absent. That exception
                    // propagates after the cursor is closed in the catch.
                    name = cursor2.getString(cursor2.getColumnIndexOrThrow("_display_name"));
                    Preconditions.checkNotNullExpressionValue(name, "");
                } else {
                    name = null;
                }
            } catch (Throwable th) {
                try {
                    // Rethrows the original error while the finally block closes the cursor with
                    // it as the cause.
                    throw th;
                } finally {
                    CloseableKt.closeFinally(closeable, th);
                }
            }
            CloseableKt.closeFinally(closeable, null);
        }
        return name;
    }

    static final long copyStreamToFile(InputStream inputStream, File file) throws IOException {
        // The caller's input stream is closed as well, so it cannot be reused after this call.
        Closeable closeable = (Closeable) inputStream;
        long copy;
        try {
            InputStream inputStream2 = (InputStream) closeable;
            // FileOutputStream replaces any existing content of the file.
            Closeable closeable2 = (Closeable) new FileOutputStream(file);
            try {
                // Copies through an 8192-byte buffer and returns the total byte count.
                copy = ByteStreamsKt.copyTo(inputStream, (OutputStream) ((FileOutputStream) closeable2), 8192);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(closeable2, th);
                }
            }
            CloseableKt.closeFinally(closeable2, null);
        } catch (Throwable th2) {
            try {
                throw th2;
            } finally {
                CloseableKt.closeFinally(closeable, th2);
            }
        }
        CloseableKt.closeFinally(closeable, null);
        return copy;
    }

}
