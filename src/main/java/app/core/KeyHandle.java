package app.core;

/**
 * A handle on a key kept in the key store, named by a store key of type K.
 */
public interface KeyHandle<K> {
}
