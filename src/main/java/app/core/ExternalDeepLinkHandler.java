/*
 * Recognises intents that open the app through its own URI scheme; only the static Checker does
 * the test, and neither class can be instantiated.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;

/**
 * Links into the app from outside under its own scheme, compassapp://&lt;target&gt;.
 */
public final class ExternalDeepLinkHandler {
    static final String SCHEME = "compassapp";

    private ExternalDeepLinkHandler() {
    }

    public static final class Checker {

        private Checker() {
        }

        public static boolean isExternalDeepLink(Intent intent) {
            if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
                return false;
            }
            Uri link = intent.getData();
            return link != null && SCHEME.equalsIgnoreCase(link.getScheme());
        }
    }
}
