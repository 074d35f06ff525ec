/*
 * Keeps one SharedPreferences store, "lp_auth_storage", reached through Companion.getInstance;
 * buildKey scopes each key to an account, and getUnAuthToken decrypts what it finds through the
 * infrastructure's DB encryption service.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdedex.infra.Infra;

/**
 * Where the IDP's tokens are kept per account (encrypted): the anonymous consumer's token
 * (account_un_auth_token) and the last messaging token (lp_token).
 */
public final class AuthStorage {
    public static final Companion Companion = new Companion();
    private static AuthStorage instance;
    public final SharedPreferences preferences;

    private AuthStorage(Context context) {
        preferences = context.getSharedPreferences("lp_auth_storage", Context.MODE_PRIVATE);
    }

    /**
     * Account "123" and key "lp_token" give "123_lp_token".
     */
    public static String buildKey(String key, String accountId) {
        return accountId + "_" + key;
    }

    public String getUnAuthToken(String accountId) {
        String stored = preferences.getString(buildKey("account_un_auth_token", accountId), null);
        // A missing or empty value is returned as it is, null or "", without being decrypted.
        return stored == null || stored.isEmpty() ? stored : Infra.instance.getDBEncryptionService().decrypt(stored);
    }

    public static final class Companion {
        private Companion() {
        }

        public synchronized AuthStorage getInstance(Context context) {
            if (instance == null) {
                // The application context is kept, so the stored singleton holds no short-lived
                // activity context.
                instance = new AuthStorage(context.getApplicationContext());
            }
            return instance;
        }
    }
}
