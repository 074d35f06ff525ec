package app.core

import android.content.ContentValues
import android.content.SharedPreferences

import com.evdedex.messaging.wm.core.exceptions.UnsupportedTypeException

/** Puts every value under its key, by its type: boolean, string, long, float or integer. */
fun SharedPreferences.Editor.putAll(values: ContentValues): SharedPreferences.Editor {
    for (key in values.keySet()) {
        when (val value = values.get(key)) {
            is Boolean -> putBoolean(key, value)
            is String -> putString(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            is Int -> putInt(key, value)
            else -> throw UnsupportedTypeException("Unsupported type: ${value?.javaClass}")
        }
    }
    return this
}
