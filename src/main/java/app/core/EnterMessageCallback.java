package app.core;

/** Answers a request of the message input: go on with it or drop it. */
public interface EnterMessageCallback {
    void proceed();

    void abort();
}
