package app.core;

/**
 * The session a request is made in.
 */
public interface Session<A, B, C> {
}
