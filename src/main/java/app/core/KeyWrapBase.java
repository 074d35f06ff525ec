package app.core;

/**
 * The base of the JWE key wrapping providers.
 */
public abstract class KeyWrapBase {
}
