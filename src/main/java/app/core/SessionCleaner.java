package app.core;

import android.webkit.CookieManager;

/**
 * Clears what a logged-on session leaves behind: its session id and the web session's cookies.
 */
public final class SessionCleaner {

    private SessionCleaner() {
    }

    public static void clear() {
        ModelRegistry.remove(SessionData.class);
        CookieManager cookies = CookieManager.getInstance();
        cookies.removeAllCookies(null);
        cookies.flush();
    }
}
