package com.dorrifen.banking.services.event;

import app.core.Service3;

import com.dorrifen.banking.services.repository.RepositoryResult;

/**
 * What a service call gives its callback: the result's content, or none when an exception ended it.
 */
public class ServiceEvent<T> {

    private final T object;

    public ServiceEvent(Service3 source, RepositoryResult<T> result) {
        this.object = result != null ? result.getContent() : null;
    }

    public ServiceEvent(Service3 source, Exception exception) {
        this.object = null;
    }

    public T getObject() {
        return object;
    }
}
