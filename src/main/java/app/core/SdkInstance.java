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
}
