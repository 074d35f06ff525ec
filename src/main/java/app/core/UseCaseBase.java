package app.core;

/**
 * A function step of the app's business logic: turns its input into its result.
 */
public abstract class UseCaseBase {

    public abstract Object apply(Object input) throws Exception;
}
