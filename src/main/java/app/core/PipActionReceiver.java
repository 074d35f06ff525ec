/*
 * Dispatches broadcast intents for the four picture-in-picture actions to a listener. A null
 * intent, an intent with no action or an intent with any other action is ignored.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PipActionReceiver extends BroadcastReceiver {
    private final PipActionListener listener;

    /**
     * The listener is required and stays fixed for the receiver's lifetime.
     */
    public PipActionReceiver(PipActionListener pipActionListener) {
        Preconditions.checkNotNullParameter(pipActionListener, "");
        this.listener = pipActionListener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String str;
        if (intent != null) {
            str = intent.getAction();
        } else {
            str = null;
        }
        if (str != null) {
            // Each hash case is confirmed with equals, so only exact action strings reach the
            // listener.
            switch (str.hashCode()) {
                case -2146734209:
                    if (str.equals("action.flip_camera")) {
                        this.listener.onFlipCamera();
                        return;
                    }
                    return;
                case -17857575:
                    if (str.equals("action.mute_mic")) {
                        this.listener.onMuteMic();
                        return;
                    }
                    return;
                case 27055501:
                    if (str.equals("action.mute_video")) {
                        this.listener.onMuteVideo();
                        return;
                    }
                    return;
                case 838470650:
                    if (str.equals("action.end_call")) {
                        // Only end-call reads the "dialog.id" extra, which is null when the intent
                        // carries none.
                        this.listener.onEndCall(intent.getStringExtra("dialog.id"));
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
