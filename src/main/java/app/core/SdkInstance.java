package app.core;

import android.content.Context;

import com.evdedex.infra.Infra;

/**
 * The messaging layer's root, one per process.
 */
public final class SdkInstance {

    private static final SdkInstance INSTANCE = new SdkInstance();

    /** The messaging layer's state; null until the messaging layer has started (initialize). */
    public ConsumerState consumerState;
    /** The same state, as the conversation screens name it. */
    public ConsumerState messaging;

    private SdkInstance() {
    }

    public static SdkInstance getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        Infra.instance.init(context);
        Preferences2.init();
        if (consumerState == null) {
            consumerState = new ConsumerState(context);
        }
        messaging = consumerState;
    }

    // Messaging start: initialization for a request (MessagingUiManager).
    /**
     * Initializes the messaging layer, then tells the handler (onInit) and the request's
     * conversation (onSuccess); a failure goes to the conversation's onFailure.
     */
    public void initialize(Context context, CobrowseRequest request, InitHandler handler) {
        try {
            initialize(context);
        } catch (RuntimeException e) {
            handler.getSession().onFailure(e);
            return;
        }
        handler.onInit();
        handler.getSession().onSuccess();
    }
}
