package app.core;

/** Ends a logout as failed. */
public interface FailureHandle {
    void fail();
}
