package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorrifen.banking.android.commons.util.NetworkCheck;

/**
 * Network availability, and opening links outside the app.
 */
public final class NetworkState {

    private NetworkState() {
    }

    public static boolean isAvailable(Context context) {
        return NetworkCheck.isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return NetworkCheck.isNetworkAvailable(context);
    }

    /** Uses the application context kept by ContextHolder. */
    public static boolean isConnected() {
        return NetworkCheck.isNetworkAvailable(ContextHolder.context);
    }

    /** Opens the URL in the browser or the app that handles it. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openLink(Context context, String url) {
        openUrl(context, url);
    }
}
