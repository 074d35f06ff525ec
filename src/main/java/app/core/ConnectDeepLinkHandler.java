package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.qualaro.bank.felix.activity.ConnectCategoriesActivity;

/**
 * Connect ("Call us") links: /app/native/connect/intent/&lt;linkId&gt;. The logged-on web page's
 * Connect link, /app/native/connect?lp_session_id=&lt;chat session id&gt;, opens Connect from the
 * dashboard with the page's chat session.
 */
public final class ConnectDeepLinkHandler {
    static final String CONNECT_PATH = "/app/native/connect/intent";
    static final String DASHBOARD_PATH = "/app/native/connect";

    private ConnectDeepLinkHandler() {
    }

    public static boolean isConnectDeepLink(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri link = intent.getData();
        return link != null && link.getPath() != null && DeepLinkHandler.isUnder(link.getPath(), CONNECT_PATH);
    }

    /** A link of the web page that opens Connect. */
    public static boolean isDashboardLink(Uri link) {
        return link != null && link.getPath() != null && DeepLinkHandler.isUnder(link.getPath(), DASHBOARD_PATH);
    }

    /** Opens Connect from the web page, with the link's chat session id (lp_session_id). */
    public static void openFromDashboard(Activity activity, Uri link) {
        activity.startActivity(new Intent(activity, ConnectCategoriesActivity.class).setData(link)
                .putExtra("is_from_dashboard", true)
                .putExtra("lp_session_id", link.getQueryParameter("lp_session_id")));
    }
}
