package app.core;

/**
 * A step run with a value of type A that ends in a result of type R.
 */
public interface Block<A, R> {
}
