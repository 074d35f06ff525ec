/*
 * Wraps one Android SharedPreferences file for stored log sets. init opens the file once, getLogs
 * reads string sets from it, and makeKey builds keys scoped to an account.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class LogPreferences {
    public SharedPreferences preferences;

    static {
        new PreferencesMarker((byte) 0);
    }

    public final void init(Context context) {
        Preconditions.checkNotNullParameter(context, "");
        // Only the first init opens the file, and later calls keep it even if they pass another
        // Context. Mode 0 is Context.MODE_PRIVATE.
        if (this.preferences == null) {
            Logger4.info("LogPreferences", "Initializing log preferences....", (Throwable)null);
            this.preferences = context.getSharedPreferences("lp_log_shared_pref", 0);
        }

    }

    public final Set<String> getLogs(String prefKey) {
        Preconditions.checkNotNullParameter(prefKey, "");
        Logger4.debug("LogPreferences", "Return logs from preferences", (Throwable)null);
        SharedPreferences prefs = this.preferences;
        // Returns null before init has run, and also when no set is stored under the key.
        return prefs != null ? prefs.getStringSet(prefKey, (Set)null) : null;
    }

    public static String makeKey(String prefKey, String accountId) {
        Preconditions.checkNotNullParameter(prefKey, "");
        Preconditions.checkNotNullParameter(accountId, "");
        // Needs no preferences, since it only joins the two strings. Example: account A1 and key
        // logs give A1::logs.
        return accountId + "::" + prefKey;
    }

    public static final class PreferencesMarker {
        private PreferencesMarker() {
        }

        public PreferencesMarker(byte b) {
            this();
        }
    }
}
