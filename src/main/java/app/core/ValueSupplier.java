/*
 * Generic supplier that returns a value of type T from getValue.
 */
package app.core;

public interface ValueSupplier<T> {
    T getValue();
}
