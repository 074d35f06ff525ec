package app.core;

/**
 * The service registered in ServiceLocator at start.
 */
public interface ServiceKey {
}
