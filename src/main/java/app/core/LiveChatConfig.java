package app.core;

/**
 * ChatConfig of the live chat service; settings are what its client is configured with.
 */
public class LiveChatConfig implements ChatConfig {

    public final Object settings;

    public LiveChatConfig(Object settings) {
        this.settings = settings;
    }
}
