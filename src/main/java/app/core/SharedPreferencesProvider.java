/*
 * Each getter and setter is routed by the key's store name: the in-memory store goes to a
 * DefaultPreferencesProvider owned by this instance, any other store to the private shared
 * preferences file of that name. Persistent values pass through write, which Base64-encodes bytes
 * and commits at once, and read, which decodes them as UTF-8 text. Typed getters parse that text
 * and fall back to the default when it is empty or does not parse. transaction wraps this provider
 * in a PassBackTransaction.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dorrifen.banking.commons.preferences.PassBackTransaction;
import com.dorrifen.banking.commons.preferences.Transaction;
import com.dorrifen.banking.commons.store.Key;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The app's Preferences: each key is kept in the shared preferences file its store names, so the
 * values outlive the process; keys of the in-memory store are kept only in memory. Values are
 * kept as the Base64 of their UTF-8 text, read back the way DefaultPreferencesProvider reads them.
 */
public final class SharedPreferencesProvider implements Preferences {
    private static final String IN_MEMORY_STORE = "__Secure_In_Memory__";

    private final Context context;
    /**
     * Values kept here belong to this instance and end with it.
     */
    private final Preferences memory = new DefaultPreferencesProvider();

    public SharedPreferencesProvider(Context context) {
        // The application context keeps the provider from holding on to a screen.
        this.context = context.getApplicationContext();
    }

    private boolean inMemory(Key key) {
        return IN_MEMORY_STORE.equals(key.getStore());
    }

    private SharedPreferences file(Key key) {
        return context.getSharedPreferences(key.getStore(), Context.MODE_PRIVATE);
    }

    private boolean write(Key key, byte[] value) {
        // NO_WRAP keeps the Base64 on one line; commit writes before returning and reports
        // success, which the put methods pass on.
        return file(key).edit().putString(key.getName(), Base64.encodeToString(value, Base64.NO_WRAP)).commit();
    }

    private String read(Key key) {
        String stored = file(key).getString(key.getName(), null);
        // A missing key reads as "", so absent and empty look alike; e.g. putBoolean(key, true)
        // stores the Base64 of "true" and this gives back "true".
        return stored == null ? "" : new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    private boolean writeText(Key key, Object value) {
        return write(key, String.valueOf(value).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean getBoolean(Key key, boolean defaultValue) {
        if (inMemory(key)) {
            return memory.getBoolean(key, defaultValue);
        }
        String text = read(key);
        // Any text other than "true", ignoring case, parses to false.
        return text.isEmpty() ? defaultValue : Boolean.parseBoolean(text);
    }

    @Override
    public boolean putBoolean(Key key, boolean value) {
        return inMemory(key) ? memory.putBoolean(key, value) : writeText(key, value);
    }

    @Override
    public String getString(Key key) {
        return getStringOrDefault(key, null);
    }

    @Override
    public String getStringOrDefault(Key key, String defaultValue) {
        if (inMemory(key)) {
            return memory.getStringOrDefault(key, defaultValue);
        }
        String text = read(key);
        return text.isEmpty() ? defaultValue : text;
    }

    @Override
    public boolean putString(Key key, String value) {
        if (inMemory(key)) {
            return memory.putString(key, value);
        }
        // A null value writes nothing and reports success, leaving any earlier value in place.
        return value == null || writeText(key, value);
    }

    @Override
    public int getInt(Key key, int defaultValue) {
        if (inMemory(key)) {
            return memory.getInt(key, defaultValue);
        }
        try {
            // A missing key gives "", which fails to parse, so the default is returned; e.g. "42"
            // gives 42, "4x" the default.
            return Integer.parseInt(read(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public boolean putInt(Key key, int value) {
        return inMemory(key) ? memory.putInt(key, value) : writeText(key, value);
    }

    @Override
    public long getLong(Key key, long defaultValue) {
        if (inMemory(key)) {
            return memory.getLong(key, defaultValue);
        }
        try {
            return Long.parseLong(read(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public boolean putLong(Key key, long value) {
        return inMemory(key) ? memory.putLong(key, value) : writeText(key, value);
    }

    @Override
    public boolean putChars(Key key, char[] value) {
        if (inMemory(key)) {
            return memory.putChars(key, value);
        }
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(value));
        // The encoder's backing array can be longer than its content, so only the bytes up to
        // limit are stored.
        return write(key, Arrays.copyOf(buffer.array(), buffer.limit()));
    }

    @Override
    public byte[] getBytes(Key key, byte[] defaultValue) {
        if (inMemory(key)) {
            return memory.getBytes(key, defaultValue);
        }
        // Bytes skip the UTF-8 step; unlike read, a missing key yields defaultValue rather than an
        // empty value.
        String stored = file(key).getString(key.getName(), null);
        return stored == null ? defaultValue : Base64.decode(stored, Base64.NO_WRAP);
    }

    @Override
    public boolean putBytes(Key key, byte[] value) {
        return inMemory(key) ? memory.putBytes(key, value) : write(key, value);
    }

    @Override
    public boolean putDate(Key key, Date value) {
        if (inMemory(key)) {
            return memory.putDate(key, value);
        }
        // A null date is skipped and reported as success, as in putString.
        return value == null
                || writeText(key, new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).format(value));
    }

    @Override
    public boolean contains(Key key) {
        // Presence only: a key stored with empty bytes counts as present though getString returns
        // the default for it.
        return inMemory(key) ? memory.contains(key) : file(key).contains(key.getName());
    }

    @Override
    public boolean remove(Key key) {
        return inMemory(key) ? memory.remove(key) : file(key).edit().remove(key.getName()).commit();
    }

    @Override
    public Transaction transaction() {
        return new PassBackTransaction(this);
    }
}
