package app.core;

/**
 * Configuration of one chat service, as given by ChatConfigFactory.
 */
public interface ChatConfig {
}
