/*
 * Registers a local broadcast receiver for each resumed activity that implements Listener, passing
 * three chat actions to its onBroadcastAction, and unregisters it when the activity pauses. The
 * receivers map links each activity to its live receiver and holds the activity until its pause.
 */
package app.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * While an activity that is a Listener is resumed, the app's chat broadcasts are handed to its
 * onBroadcastAction.
 */
public final class ActivityCallbacks extends BaseActivityLifecycleCallbacks {

    private final Map<Activity, BroadcastReceiver> receivers = new HashMap<>();

    @Override
    public void onActivityResumed(Activity activity) {
        // An activity already in the map keeps its current receiver, so a second resume without a
        // pause cannot register another receiver that would deliver each broadcast twice.
        if (!(activity instanceof Listener) || receivers.containsKey(activity)) {
            return;
        }
        final Listener listener = (Listener) activity;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onBroadcastAction(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("LP_ON_STRUCTURED_CONTENT_LINK_CLICKED");
        filter.addAction("ACTION_LP_UPDATE_NUM_UNREAD_MESSAGES_ACTION");
        filter.addAction("lp_session_expired");
        // The receiver is stored before it is registered, so the matching pause can find and
        // unregister this exact instance.
        receivers.put(activity, receiver);
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // remove gives null for an activity that never registered, such as one that is not a
        // Listener, and then nothing is unregistered.
        BroadcastReceiver receiver = receivers.remove(activity);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
    }

    /** A screen that takes the app's chat broadcasts while it is resumed. */
    public interface Listener {
        void onBroadcastAction(Intent intent);
    }
}
