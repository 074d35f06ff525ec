package app.core;

/**
 * The session of the customer who is logged on.
 */
public interface UserSession<A, B, C> extends Session<A, B, C> {
}
