package app.core;

/**
 * Settings a ChatClient is configured with.
 */
public interface ChatSettings {
}
