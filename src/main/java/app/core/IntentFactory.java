package app.core;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * Launch intents that come from the app's notifications. A push notification's tap carries the id
 * it was posted under (k_internal_usage_notif_id); a travel notification's tap carries
 * org.dorrifen.bank.NotificationIntent.
 */
public final class IntentFactory {
    static final String EXTRA_POSTED_ID = "k_internal_usage_notif_id";
    static final String EXTRA_NOTIFICATION_ID = "k_notif_id";
    static final String EXTRA_TRAVEL_NOTIFICATION = "org.dorrifen.bank.NotificationIntent";
    private static final String TAG = "IntentFactory";

    private IntentFactory() {
    }

    public static boolean shouldHandle(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_POSTED_ID);
    }

    /**
     * Takes the push notification down from the tray and drops its extras, so the intent is handled
     * once.
     */
    public static void handle(Activity activity, Intent intent) {
        String postedId = intent.getStringExtra(EXTRA_POSTED_ID);
        intent.removeExtra(EXTRA_POSTED_ID);
        intent.removeExtra(EXTRA_NOTIFICATION_ID);
        try {
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(Integer.parseInt(postedId));
        } catch (NumberFormatException e) {
            LoggerHolder.warn(TAG, "Notification id is not a number: " + postedId);
        }
    }

    /** A tap on the travel ("going overseas") notification. */
    public static boolean isGoingOverseas(Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_TRAVEL_NOTIFICATION, false);
    }
}
