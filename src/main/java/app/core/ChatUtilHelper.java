package app.core;

import android.net.Uri;

import com.dorrifen.banking.commons.CommonsRegistry;

/**
 * ChatUtilHelper takes care of chat related helper functions
 */
public final class ChatUtilHelper {
    public static final ChatUtilHelper INSTANCE = new ChatUtilHelper();
    private static final String TAG = "ChatUtilHelper";

    private ChatUtilHelper() {
    }

    /**
     * Matches the path in the provided URL string against the given path, ignoring case.
     */
    public static boolean matchesUrlPath(String url, String urlPath) {
        if (url != null && url.length() != 0 && urlPath.length() != 0) {
            try {
                String path = Uri.parse(url).getPath();
                return path != null && StringExtensions.contains(path, urlPath, true);
            } catch (Exception e) {
                String tag = TAG;
                String message = "Error while matching path in provided Url(" + urlPath + ") in provided url: " + url;
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.warn(tag, message);
                return false;
            }
        } else {
            return false;
        }
    }
}
