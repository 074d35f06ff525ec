package app.core;

import android.webkit.WebView;

/**
 * Handles one "type" of message that a page sends through NativeJSClient_refreshData.
 */
public interface JsBridgeHandler {

    /** Handles the message (JSON) that the page in webView sent. */
    void handle(WebView webView, String data);
}
