package app.core;

/**
 * Receives the outcome of a repository call that a remote service runs on the shared pool.
 */
public interface RepositoryCallback<C> extends ResultCallback3<C> {
}
