package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The banking web view's client: the app's deep links go to the deep-link handler and links of
 * other schemes (tel:, mailto: ...) to the app that opens them; web pages load in the view.
 */
public class BankingWebViewClient extends WebViewClient {
    private static final String TAG = "BankingWebViewClient";

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        Context context = view.getContext();
        if (ConnectDeepLinkHandler.isDashboardLink(uri) && context instanceof Activity) {
            ConnectDeepLinkHandler.openFromDashboard((Activity) context, uri);
            return true;
        }
        if (DeepLinkHandler.Companion.isDeepLink(uri) && context instanceof Activity) {
            DeepLinkHandler.Companion.launch((Activity) context, new Intent().setData(uri));
            return true;
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            LoggerHolder.warn(TAG, "No app opens " + uri, e);
        }
        return true;
    }
}
