package app.core;

import android.content.Intent;

/**
 * A launch intent that asks for the Contact us tab: a Connect link.
 */
public final class SwitchTabParams {

    private SwitchTabParams() {
    }

    public static boolean matches(Intent intent) {
        return ConnectDeepLinkHandler.isConnectDeepLink(intent);
    }
}
