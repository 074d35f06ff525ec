package app.core;

/** The host's listener for the outcome of a messaging logout (LogoutHandler.getListener). */
public interface SessionListener {
}
