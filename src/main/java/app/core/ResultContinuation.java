package app.core;

/**
 * Where a suspended key operation resumes with its result.
 */
public interface ResultContinuation<T> {
}
