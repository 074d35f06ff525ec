package app.core;

/**
 * A source of content for a screen (such as a tile provider), kept in a registry of its kind.
 */
public interface ProviderService {
}
