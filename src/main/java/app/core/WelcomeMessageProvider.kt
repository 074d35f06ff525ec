/*
 * Exposes a private SharedPreferences file through a ContentProvider, so values can be read,
 * written and removed by URI. Matching URIs have the form authority/<type>/<key>. A query returns
 * a one-row cursor whose single column is named by the key. Insert and update put all the given
 * values, and delete removes one key or clears them all. The listener registered in onCreate
 * forwards every changed key to WelcomeMessageNotifier.
 */
package app.core

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

import com.evdedex.messaging.wm.core.exceptions.UnsupportedTypeException

class WelcomeMessageProvider : ContentProvider(), OnSharedPreferenceChangeListener {

    private val prefs by lazy { context!!.getSharedPreferences("welcome.message.preferences.local", Context.MODE_PRIVATE) }

    private val uriMatcher by lazy {
        val authority = "com.evdedex.wm.${context!!.packageName}"
        UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "*/*", CODE)
        }
    }

    /* app lifecycle events */

    override fun onCreate(): Boolean {
        prefs.registerOnSharedPreferenceChangeListener(this)
        return true
    }

    /* ContentProvider methods */

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return when (uriMatcher.match(uri)) {
            CODE -> {
                // path segments: <type>/<key>
                val (key, type) = uri.pathSegments.last() to uri.pathSegments.first()
                // For example, .../string/greeting gives key "greeting" and type "string", so the
                // cursor has one column named "greeting".
                val cursor = MatrixCursor(arrayOf(key))
                val row = cursor.newRow()
                // A missing key falls back to false, an empty string or -1. "type" puts the whole
                // preference map into the cell, and any other type throws.
                when (type) {
                    "boolean" -> row.add(key, prefs.getBoolean(key, false))
                    "string" -> row.add(key, prefs.getString(key, "") ?: "")
                    "long" -> row.add(key, prefs.getLong(key, -1L))
                    "float" -> row.add(key, prefs.getFloat(key, -1.0f))
                    "integer" -> row.add(key, prefs.getInt(key, -1))
                    "type" -> row.add(key, prefs.all)
                    else -> throw UnsupportedTypeException("Unsupported type: $type")
                }
                cursor
            }
            else -> null
        }
    }

    override fun getType(uri: Uri): String? {
        val authority = "com.evdedex.wm.${context!!.packageName}"
        return "vnd.android.cursor.item/vnd.$authority.item"
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return when (uriMatcher.match(uri)) {
            CODE -> {
                values?.also {
                    // The commit result is ignored here, unlike in update, and the same URI is
                    // returned either way.
                    prefs.edit().putAll(it).commit()
                }
                uri
            }
            else -> null
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return when (uriMatcher.match(uri)) {
            CODE -> {
                val key = uri.pathSegments.last()
                // the key "key" clears all stored values
                if (key == "key") {
                    // Returns 1 when commit succeeds and 0 otherwise; this is not a count of
                    // removed keys.
                    if (prefs.edit().clear().commit()) 1 else 0
                } else {
                    if (prefs.edit().remove(key).commit()) 1 else 0
                }
            }
            else -> 0
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return when (uriMatcher.match(uri)) {
            CODE -> {
                values?.let {
                    if (prefs.edit().putAll(it).commit()) 1 else 0
                } ?: 0
            }
            else -> 0
        }
    }

    /* OnSharedPreferenceChangeListener */

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        context?.also {
            // Fires for each key changed in this preferences file, including writes made through
            // insert, update and delete; the key may be null.
            WelcomeMessageNotifier.Sender.send(it, "action.welcome.message.changed", key)
        }
    }

    companion object {
        /**
         * 1 shl 0x10 is 65536; any distinct value works as long as addURI and match use the same
         * one.
         */
        private const val CODE = 1 shl 0x10
    }
}
