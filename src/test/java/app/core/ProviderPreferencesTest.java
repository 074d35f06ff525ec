package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function2;

@RunWith(RobolectricTestRunner.class)
public class ProviderPreferencesTest {

    /** A preference provider as a SQLite one answers: booleans kept as 1/0, one row per key. */
    public static final class PrefsProvider extends ContentProvider {
        final Map<String, Object> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            String key = uri.getLastPathSegment();
            if (rows.containsKey(key)) {
                cursor.addRow(new Object[]{rows.get(key)});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            for (String key : values.keySet()) {
                Object value = values.get(key);
                rows.put(key, value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
            }
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return rows.remove(uri.getLastPathSegment()) == null ? 0 : 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void readsBackWhatTheEditorWroteThroughTheProvider() {
        Robolectric.setupContentProvider(PrefsProvider.class, "test.prefs");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Function2<String, String, Uri> uris = (key, type) -> Uri.parse("content://test.prefs/" + type + "/" + key);
        SharedPreferences prefs = new ContentPreferences(new ProviderValuesWriter(resolver, uris),
                new ProviderPreferenceStore(resolver, uris));

        assertTrue(prefs.edit().putInt("count", 3).putString("name", "Ann").putBoolean("on", true).commit());

        assertEquals(3, prefs.getInt("count", 0));
        assertEquals("Ann", prefs.getString("name", "none"));
        assertTrue(prefs.getBoolean("on", false));
        assertEquals(7, prefs.getInt("missing", 7));
        assertTrue(prefs.contains("name"));
        assertFalse(prefs.contains("missing"));

        prefs.edit().remove("name").commit();
        assertFalse(prefs.contains("name"));
        assertEquals("none", prefs.getString("name", "none"));
    }
}
