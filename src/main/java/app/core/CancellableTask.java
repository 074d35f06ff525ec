package app.core;

/**
 * Background work that can be called off.
 */
public interface CancellableTask {
    void cancel();
}
