/*
 * Hides or reveals two page elements inside a WebView by running JavaScript snippets that set
 * their CSS opacity, so at 0.0 the elements stay in the layout but cannot be seen.
 */
package app.core;

import android.webkit.WebView;

public final class CobrowseWebUtils {
    /**
     * Appends an opacity assignment to a JavaScript element expression; for element "x" and
     * visible true it yields "x.style.opacity=1.0".
     */
    private static final String buildOpacityScript(String element, boolean visible) {
        StringBuilder sb = new StringBuilder();
        sb.append(element);
        sb.append(".style.opacity=");
        sb.append(visible ? "1.0" : "0.0");
        return sb.toString();
    }

    public static final void setCobrowseButtonsVisible(WebView webView, boolean visible) {
        Preconditions.checkNotNullParameter(webView, "");
        ActivityTracker.track(webView);
        StringBuilder sb = new StringBuilder("document.getElementsByClassName(\"");
        sb.append("cobrowse-button-container cobrowse-button-container-consumer");
        sb.append("\")");
        // Only the first element carrying the class list is changed, and each snippet runs through
        // its own loadUrl, so a missing first element does not stop the second snippet.
        webView.loadUrl("javascript:".concat(String.valueOf(buildOpacityScript(sb.toString() + "[0]", visible))));
        ActivityTracker.track(webView);
        StringBuilder sb2 = new StringBuilder("document.getElementsByClassName(\"");
        sb2.append("cobrowse-local-video cobrowse-local-video-consumer");
        sb2.append("\")");
        webView.loadUrl("javascript:".concat(String.valueOf(buildOpacityScript(sb2.toString() + "[0]", visible))));
    }
}
