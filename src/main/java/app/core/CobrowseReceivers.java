package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * The conversation screen's app-broadcast receiver for co-browse: a join or an action
 * (BROADCAST_COBROWSE_WEBVIEW, extras dialogId, url, action, join, is_video) goes to
 * ConversationFragment.handleCobrowseIntent. The screen registers it while resumed and
 * unregisters it with Context.unregisterReceiver.
 */
public final class CobrowseReceivers {
    private CobrowseReceivers() {
    }

    public static BroadcastReceiver createReceiver(ConversationFragment fragment) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                fragment.handleCobrowseIntent(intent);
            }
        };
    }

    /** Only this app's broadcasts reach it. */
    public static void register(Context context, BroadcastReceiver receiver) {
        ContextCompat.registerReceiver(context, receiver, new IntentFilter("BROADCAST_COBROWSE_WEBVIEW"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
