package app.core;

/** A step run once the socket is open, for one consumer. */
public abstract class TaskBase implements Task {
    public String consumerId;
}
