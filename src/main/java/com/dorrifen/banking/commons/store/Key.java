package com.dorrifen.banking.commons.store;

/**
 * A stored value's key: the name of the store that holds it and the name it is kept under. T is
 * the type of value kept under the key.
 */
public interface Key<T> {

    String getStore();

    String getName();
}
