package app.core;

/**
 * The outcome of a service call; each kind of outcome extends {@link Base}.
 */
public final class ServiceResult {

    private ServiceResult() {
    }

    public abstract static class Base {
    }
}
