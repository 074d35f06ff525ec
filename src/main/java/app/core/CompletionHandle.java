package app.core;

/** Ends a logout as done. */
public interface CompletionHandle {
    void complete();
}
