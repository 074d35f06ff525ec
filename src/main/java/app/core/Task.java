package app.core;

/** A unit of work of the messaging layer that starts when execute is called. */
public interface Task {
    void execute();
}
