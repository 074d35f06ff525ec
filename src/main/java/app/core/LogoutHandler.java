package app.core;

/**
 * Told of the messaging layer's logout, as InitHandler is of its initialization: the start, the
 * clearing of the session's data, then the outcome, which it hands on to complete or fail the
 * logout.
 */
public abstract class LogoutHandler {

    public abstract void onLogoutStart();

    public abstract void onClear();

    public abstract void onFinished(CompletionHandle completion);

    public abstract void onFailed(FailureHandle failure);

    /** The listener told of the logout's outcome. */
    public abstract SessionListener getListener();
}
