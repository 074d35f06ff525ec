/*
 * WebView client for the chat channel that reports version "2.0" and channel name "chat" to its
 * base class and keeps the Application it was built with.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

/**
 * Custom web view client for the Chat module
 */
public final class ChatWebViewClient extends BaseWebViewClient {
    private final Application application;

    static {
        new PrivateConstructorMarker((byte) 0);
    }

    public ChatWebViewClient(Application application) {
        super((Context) application);
        this.application = application;
    }

    @Override
    public final String getVersion() {
        return "2.0";
    }

    @Override
    public final String getChannelName() {
        return "chat";
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Preconditions.checkNotNullParameter((Object) view, "");
        // Returning true for every URL tells the WebView the client handled it, so the WebView
        // never navigates on its own; a null view fails the check first.
        return true;
    }

    public static final class PrivateConstructorMarker {
        private PrivateConstructorMarker() {
        }

        public PrivateConstructorMarker(byte marker) {
            this();
        }
    }
}
