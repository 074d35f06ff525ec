package com.dorrifen.banking.services;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.concurrent.Concurrency;

import java.util.concurrent.ExecutorService;

/**
 * Finds the app's services (kept in CommonsRegistry) and runs background work on a shared pool.
 */
public final class ServiceLocator {

    public static final ServiceLocator INSTANCE = new ServiceLocator();

    private ServiceLocator() {
    }

    public <T> void register(Class<T> type, T service) {
        CommonsRegistry.INSTANCE.register(type, service);
    }

    public boolean isRegistered(Class<?> type) {
        return CommonsRegistry.INSTANCE.isRegistered(type);
    }

    public <T> T lookup(Class<T> type) {
        return CommonsRegistry.INSTANCE.lookup(type);
    }

    /** The service of that type; one service per type serves every config. */
    public <T> T lookup(Class<T> type, Object config) {
        return lookup(type);
    }

    public ExecutorService getParallelExecutorService() {
        return Concurrency.INSTANCE.getParallelExecutorService();
    }
}
