package app.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the claims of the IDP's token: the consumer id is its subject; the original consumer id
 * (the host's own id of the customer) is the subject inside lp.ext. Null when the token has no
 * such claim or cannot be read.
 */
public final class JwtParser {
    private JwtParser() {
    }

    public static String getConsumerId(String token) {
        JSONObject claims = claims(token);
        return claims == null ? null : claims.optString("sub", null);
    }

    public static String getOriginalConsumerId(String token) {
        JSONObject claims = claims(token);
        JSONObject ext = claims == null ? null : claims.optJSONObject("lp.ext");
        return ext == null ? null : ext.optString("sub", null);
    }

    /** True when the token's expiry (exp, seconds) has passed; false without one. */
    public static boolean isExpired(String token) {
        JSONObject claims = claims(token);
        return claims != null && claims.has("exp") && claims.optLong("exp") * 1000 < System.currentTimeMillis();
    }

    private static JSONObject claims(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new JSONObject(new String(payload, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            Logger4.warn("JwtParser", "cannot read token", e);
            return null;
        }
    }
}
