package app.core;

/**
 * A part of the app that web banking can call through an app action. The plugins are held by
 * {@link AppActionRegistry}.
 */
public interface AppActionPlugin {
}
