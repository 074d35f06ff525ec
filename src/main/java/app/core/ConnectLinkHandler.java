package app.core;

import android.net.Uri;

/**
 * Keeps the link id of a Connect link (its last path segment) for the Contact us tab, which
 * places the call for it.
 */
public final class ConnectLinkHandler {
    public static String pendingLinkId;

    private ConnectLinkHandler() {
    }

    public static void handleLink(Uri link) {
        if (link == null || link.getPath() == null
                || !link.getPath().startsWith(ConnectDeepLinkHandler.CONNECT_PATH + "/")) {
            return;
        }
        pendingLinkId = link.getLastPathSegment();
    }
}
