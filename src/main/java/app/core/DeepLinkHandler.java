package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Links under /app/native/browser and /app/native/webview name a page of the same site: the path
 * after the prefix, with the link's query. Such a link whose query carries an ActionType is not a
 * page link but an internal one, which the caller handles itself.
 */
public final class DeepLinkHandler {
    static final String BROWSER_PATH = "/app/native/browser";
    static final String WEBVIEW_PATH = "/app/native/webview";
    private static final String TAG = "DeepLinkHandler";

    private DeepLinkHandler() {
    }

    /** The path is the prefix itself or lies below it. */
    static boolean isUnder(String path, String prefix) {
        return path.equals(prefix) || path.startsWith(prefix + "/");
    }

    public static class Checker {

        public static boolean isBrowserDeepLink(Intent intent) {
            return intent != null && Companion.isDeepLink(intent.getData());
        }

        /** Opens the named page; the in-app webview form opens in the browser as well. */
        public static void openBrowserDeepLink(Activity activity, Intent intent) {
            Uri link = intent.getData();
            if (!Companion.isDeepLink(link)) {
                return;
            }
            String path = link.getPath();
            String prefix = path.startsWith(BROWSER_PATH) ? BROWSER_PATH : WEBVIEW_PATH;
            String pagePath = path.substring(prefix.length());
            Uri page = link.buildUpon().path(pagePath.isEmpty() ? "/" : pagePath).build();
            try {
                NetworkState.openUrl(activity, page.toString());
            } catch (Exception e) {
                LoggerHolder.warn(TAG, "No app opens " + page, e);
            }
        }
    }

    /** The form the web and connect screens reach. */
    public static final class Companion extends Checker {

        public static boolean isDeepLink(Uri link) {
            if (link == null || !link.isHierarchical() || link.getPath() == null) {
                return false;
            }
            String path = link.getPath();
            return (isUnder(path, BROWSER_PATH) || isUnder(path, WEBVIEW_PATH))
                    && link.getQueryParameter("ActionType") == null;
        }

        public static void launch(Activity activity, Intent intent) {
            openBrowserDeepLink(activity, intent);
        }

        public static void handle(Activity activity, Intent intent) {
            openBrowserDeepLink(activity, intent);
        }
    }
}
