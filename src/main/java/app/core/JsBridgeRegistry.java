package app.core;

import android.app.Activity;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts the JavaScript bridge plugins on a web view, each under the names of its actions, and takes
 * them off again.
 */
public final class JsBridgeRegistry {
    private final List<String> names = new ArrayList<>();

    /** Adds every available plugin to webView. */
    public void register(WebView webView, WeakReference<? extends Activity> activity) {
        JsPlugin[] plugins = {new RefreshDataPlugin(webView), new FetchDataForFeaturePlugin(webView)};
        for (JsPlugin plugin : plugins) {
            if (!plugin.isAvailable()) {
                continue;
            }
            for (String action : plugin.getSupportedActions()) {
                webView.addJavascriptInterface(plugin, action);
                names.add(action);
            }
        }
    }

    /** Takes the plugins that register added off webView. */
    public void unregister(WebView webView) {
        if (webView != null) {
            for (String name : names) {
                webView.removeJavascriptInterface(name);
            }
        }
        names.clear();
    }
}
