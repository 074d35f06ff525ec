/*
 * Every static accessor calls init first, and init opens the file from Infra's application context
 * only on the first call, so callers need no setup order. Writes go through apply, which updates
 * the in-memory values at once and saves to disk in the background.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdedex.infra.Infra;

import java.util.Set;

/**
 * The messaging layer's preferences: each value is kept per brand (or per other owner) under
 * buildKey(key, brand), in the app's private "lp_preferences".
 */
public final class Preferences2 {
    /**
     * Null until the first init; code that reads this field directly, not through the accessors,
     * must call init or ensureInitialized first.
     */
    public static SharedPreferences preferences;
    /**
     * Holds no state of its own; getInstance hands it out after making sure the file is open.
     */
    private static final Preferences2 INSTANCE = new Preferences2();

    private Preferences2() {
    }

    /**
     * Synchronized so that two threads racing on the first call open the file only once.
     */
    public static synchronized void init() {
        if (preferences == null) {
            preferences = Infra.instance.getApplicationContext()
                    .getSharedPreferences("lp_preferences", Context.MODE_PRIVATE);
        }
    }

    public static void ensureInitialized() {
        init();
    }

    public static Preferences2 getInstance() {
        init();
        return INSTANCE;
    }

    /**
     * The brand comes first: key "token" with brand "b1" gives "b1_token". A null brand becomes
     * the text "null", giving "null_token".
     */
    public static String buildKey(String key, String brand) {
        return brand + "_" + key;
    }

    public static String getString(String key, String brand, String defaultValue) {
        init();
        return preferences.getString(buildKey(key, brand), defaultValue);
    }

    public static void setString(String key, String brand, String value) {
        init();
        preferences.edit().putString(buildKey(key, brand), value).apply();
    }

    public static void putString(String key, String brand, String value) {
        setString(key, brand, value);
    }

    public static boolean getBoolean(String key, String brand, boolean defaultValue) {
        init();
        return preferences.getBoolean(buildKey(key, brand), defaultValue);
    }

    public static void setBoolean(String key, String brand, boolean value) {
        init();
        preferences.edit().putBoolean(buildKey(key, brand), value).apply();
    }

    public static void putBoolean(String key, String brand, boolean value) {
        setBoolean(key, brand, value);
    }

    public static long getLong(String key, String brand, long defaultValue) {
        init();
        return preferences.getLong(buildKey(key, brand), defaultValue);
    }

    public static void setLong(String key, String brand, long value) {
        init();
        preferences.edit().putLong(buildKey(key, brand), value).apply();
    }

    public static void putLong(String key, String brand, long value) {
        setLong(key, brand, value);
    }

    public static Set<String> getStringSet(String key, String brand, Set<String> defaultValue) {
        init();
        return preferences.getStringSet(buildKey(key, brand), defaultValue);
    }

    public static void setStringSet(String key, String brand, Set<String> value) {
        init();
        preferences.edit().putStringSet(buildKey(key, brand), value).apply();
    }

    public static void remove(String key, String brand) {
        init();
        preferences.edit().remove(buildKey(key, brand)).apply();
    }

    /**
     * Removes only the one brand-scoped key, exactly as remove does; the other keys in the file
     * stay.
     */
    public static void clear(String key, String brand) {
        remove(key, brand);
    }

    public static void setInt(String key, String brand, int value) {
        init();
        preferences.edit().putInt(buildKey(key, brand), value).apply();
    }
}
