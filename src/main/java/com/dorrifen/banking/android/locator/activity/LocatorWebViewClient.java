/*
 * Steers navigation and load errors for the MapWebViewActivity WebView. Both
 * shouldOverrideUrlLoading forms pass the target to MapWebViewActivity.handleExternalUrl; tel and
 * map links are sent to other apps and skipped by the WebView, and other links load in place. Both
 * onReceivedError forms log a warning under the activity's tag, looking up the Logger from
 * CommonsRegistry on first use, then hand off to showWebViewErrorDialog.
 */
package com.dorrifen.banking.android.locator.activity;

import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrifen.banking.commons.CommonsRegistry;

import app.core.Logger;
import app.core.LoggerHolder;
import app.core.StringUtils;

public final class LocatorWebViewClient extends WebViewClient {
    private MapWebViewActivity activity;

    LocatorWebViewClient(MapWebViewActivity mapWebViewActivity) {
        this.activity = mapWebViewActivity;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // A null request passes a null Uri, which handleExternalUrl reports as not handled, so the
        // default handling runs.
        if (MapWebViewActivity.handleExternalUrl(this.activity, webResourceRequest != null ? webResourceRequest.getUrl() : null)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // A blank string becomes an empty Uri with no scheme or host, which matches none of the
        // tel or map prefixes, so the WebView loads it normally.
        if (MapWebViewActivity.handleExternalUrl(this.activity, str != null ? !StringUtils.isBlank((CharSequence) str) ? Uri.parse(str) : Uri.parse("") : null)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, str);
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // This older form has no request to inspect, so every error it reports blanks the page and
        // shows the dialog.
        super.onReceivedError(webView, errorCode, description, failingUrl);
        String tag = MapWebViewActivity.getTag();
        String message = "Handling webview error. Code: " + errorCode + ", desc: " + description + ", url: " + failingUrl;
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.logger.warn(tag, message);
        MapWebViewActivity.showWebViewErrorDialog(this.activity, webView);
    }

    /**
     * This form also fires for subresources. Every failure is logged, but only a main frame
     * failure blanks the whole page and shows the dialog.
     */
    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        String tag = MapWebViewActivity.getTag();
        String message = "Handling webview error. Code: " + (webResourceError != null ? Integer.valueOf(webResourceError.getErrorCode()) : null) + ", desc: " + (webResourceError != null ? webResourceError.getDescription() : null) + ", url: " + (webResourceRequest != null ? webResourceRequest.getUrl() : null);
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.logger.warn(tag, message);
        // A null request is treated like a main frame failure.
        if (webResourceRequest == null || webResourceRequest.isForMainFrame()) {
            MapWebViewActivity.showWebViewErrorDialog(this.activity, webView);
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Defers to the default WebViewClient handling, which cancels the load.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }
}
