package app.core;

/**
 * The EvdeDex live chat's config: its client is configured with the init attributes.
 */
public final class EvdeDexChatConfig extends LiveChatConfig {

    public EvdeDexChatConfig(LiveChatInitAttributes attributes) {
        super(attributes);
    }
}
