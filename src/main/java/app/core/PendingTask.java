package app.core;

/** Work handed over to be run later. */
public interface PendingTask {

    void execute();
}
