package app.core;

/**
 * One step of the app's business logic, run with its parameters.
 */
public abstract class UseCase {

    public abstract Object execute(Object param);
}
