package app.core;

/**
 * Told when an ApiTask completes.
 */
public interface TaskListener<T> {
    void onComplete(ApiTask<T> task);
}
