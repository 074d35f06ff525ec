package app.core;

/**
 * An asynchronous service whose content comes from a remote source.
 */
public interface RemoteService extends Service3 {
}
