package app.core;

/**
 * The settings a chat client is started with (brand, app and install ids for the live chat).
 */
public interface ChatInitAttributes extends ChatSettings {
}
