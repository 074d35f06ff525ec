/*
 * Puts an action and optional extras into an Intent and delivers it through LocalBroadcastManager,
 * within this process only.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdedex.infra.Infra;

/** Sends the messaging layer's in-app broadcasts (received through EventBus2). */
public final class LocalBroadcast {
    private LocalBroadcast() {
    }

    public static void sendBroadcast(String action, Bundle extras) {
        Intent intent = new Intent(action);
        // Null extras send the bare action.
        if (extras != null) {
            intent.putExtras(extras);
        }
        LocalBroadcastManager.getInstance(Infra.instance.getApplicationContext()).sendBroadcast(intent);
    }
}
