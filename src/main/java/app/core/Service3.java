package app.core;

/**
 * An asynchronous service: it runs repository calls on the shared pool and reports them as
 * ServiceEvents.
 */
public interface Service3 {
}
