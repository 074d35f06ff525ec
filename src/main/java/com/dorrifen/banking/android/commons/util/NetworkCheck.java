/*
 * Answers whether the device has a connected active network by asking ConnectivityManager, with no
 * state of its own. Both public methods give the same result.
 */
package com.dorrifen.banking.android.commons.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network.
 */
public final class NetworkCheck {

    private NetworkCheck() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, or no active network, counts as not connected.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Only delegates, so both names always agree.
     */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }
}
