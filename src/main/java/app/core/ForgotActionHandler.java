package app.core;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Opens a forgotten-details page in the browser.
 */
public final class ForgotActionHandler {

    private ForgotActionHandler() {
    }

    /** Does nothing without an activity or a URL. */
    public static void handle(Activity activity, String url) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            NetworkState.openUrl(activity, url);
        }
    }
}
