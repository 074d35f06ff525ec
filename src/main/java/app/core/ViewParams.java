package app.core;

import android.content.Intent;
import android.net.Uri;

/**
 * Launch links that name a view to open: /app/native/view/&lt;view&gt;, where the view is
 * "quickbalance" (quick balance set-up) or "contextual" (a logon in context).
 */
public final class ViewParams {
    static final String VIEW_PATH = "/app/native/view/";
    static final String QUICK_BALANCE = "quickbalance";
    static final String CONTEXTUAL = "contextual";

    private ViewParams() {
    }

    /** The named view, or null when the intent names none. */
    public static String getParams(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri link = intent.getData();
        if (link == null || link.getPath() == null || !link.getPath().startsWith(VIEW_PATH)) {
            return null;
        }
        String view = link.getLastPathSegment();
        return view == null || view.isEmpty() ? null : view;
    }

    public static boolean isQuickBalance(Intent intent) {
        return QUICK_BALANCE.equalsIgnoreCase(getParams(intent));
    }

    public static boolean isContextual(Intent intent) {
        return CONTEXTUAL.equalsIgnoreCase(getParams(intent));
    }
}
