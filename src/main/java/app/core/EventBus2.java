package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdedex.infra.Infra;

/**
 * A registration for the messaging layer's in-app broadcasts (LocalBroadcast): made from a Builder
 * whose filter names the actions, it passes each matching broadcast to its listener until
 * unregister.
 */
public final class EventBus2 {
    private final BroadcastReceiver receiver;
    private final IntentFilter filter;
    private boolean registered;

    public interface EventListener2 {
        void onReceive(Context context, Intent intent);
    }

    public static final class Builder {
        public final IntentFilter filter = new IntentFilter();
    }

    public EventBus2(Builder builder, EventListener2 listener) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onReceive(context, intent);
            }
        };
        filter = builder.filter;
        register();
    }

    public EventBus2(Builder builder, EventListener2 listener, byte marker) {
        this(builder, listener);
    }

    /** Listens again after unregister; a registration that listens already stays as it is. */
    public void register() {
        if (!registered) {
            LocalBroadcastManager.getInstance(Infra.instance.getApplicationContext()).registerReceiver(receiver, filter);
            registered = true;
        }
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(Infra.instance.getApplicationContext()).unregisterReceiver(receiver);
        registered = false;
    }
}
