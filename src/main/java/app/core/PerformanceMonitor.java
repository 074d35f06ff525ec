package app.core;

/**
 * Performance monitoring the app registers in CommonsRegistry.
 */
public interface PerformanceMonitor {

    /** Names the user the collected data belongs to. */
    void setUser(String user);
}
