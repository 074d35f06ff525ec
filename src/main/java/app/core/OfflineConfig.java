package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.evdedex.infra.model.LPWelcomeMessage;

/**
 * The brand's offline messaging (lp_is_offline_messaging_enabled): whether it is on and the
 * socket is up, the post-survey dialog (PCS) behaviour (0 send, 1 drop, 2 resolve the survey
 * first), and the hooks that send a queued message and resolve a survey dialog.
 */
public interface OfflineConfig {
    String getBrandId();

    /** The consumer whose queued messages are kept. */
    String getUserId();

    boolean isEnabled();

    boolean isConnected();

    boolean isOfflineWelcomeMessageEnabled();

    int getPcsDialogBehavior();

    void setRequestTimestamp(long timestamp);

    void resolvePcsDialog(String dialogId, String reason);

    void addWelcomeMessage(String brandId, String dialogId, LPWelcomeMessage message);

    /** Sends one queued message in its dialog. */
    void enqueue(MessageEntry item);

    /** A receiver that tells the screen of the messaging layer's events (the welcome message changed). */
    static BroadcastReceiver createReceiver(SdkEventCallbacks callbacks) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callbacks.onEventReceived(intent.getAction());
            }
        };
    }

    /** Registers the receiver for the events, sent by this app only (WelcomeMessageNotifier). */
    static void register(BroadcastReceiver receiver, Context context, String brandId) {
        IntentFilter filter = new IntentFilter("action.welcome.message.changed");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
