package app.core;

/**
 * The messaging layer's root, one per process.
 */
public final class SdkInstance {

    private static final SdkInstance INSTANCE = new SdkInstance();

    /** The messaging layer's state; null until the messaging layer has started. */
    public ConsumerState consumerState;

    private SdkInstance() {
    }

    public static SdkInstance getInstance() {
        return INSTANCE;
    }
}
