package app.core;

import android.content.Intent;
import android.net.Uri;

/**
 * Connect ("Call us") links: /app/native/connect/intent/&lt;linkId&gt;.
 */
public final class ConnectDeepLinkHandler {
    static final String CONNECT_PATH = "/app/native/connect/intent";

    private ConnectDeepLinkHandler() {
    }

    public static boolean isConnectDeepLink(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri link = intent.getData();
        return link != null && link.getPath() != null && DeepLinkHandler.isUnder(link.getPath(), CONNECT_PATH);
    }
}
