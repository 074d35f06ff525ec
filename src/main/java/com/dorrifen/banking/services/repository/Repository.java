package com.dorrifen.banking.services.repository;

/**
 * A source of typed results over a proxy; implementations are found through CommonsRegistry.
 */
public interface Repository {
}
