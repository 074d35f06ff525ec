package app.core;

/**
 * The result of a trust check; T is the kind of outcome it carries.
 */
public abstract class TrustResult<T> {
}
