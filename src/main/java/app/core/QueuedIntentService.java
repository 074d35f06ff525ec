package app.core;

import android.app.IntentService;

/**
 * Handles the intents it is started with one at a time on a worker thread (onHandleIntent), and
 * stops itself when none are left.
 */
@SuppressWarnings("deprecation")
public abstract class QueuedIntentService extends IntentService {

    protected QueuedIntentService() {
        super("QueuedIntentService");
    }
}
