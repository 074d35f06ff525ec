package com.dorrifen.banking.services.event;

import app.core.Service3;

import com.dorrifen.banking.services.repository.RepositoryResult;

/**
 * What a service call gives its callback: the result's content, or the exception that ended it.
 */
public class ServiceEvent<T> {

    private final Service3 source;
    private final T object;
    private final Exception exception;

    public ServiceEvent(Service3 source, RepositoryResult<T> result) {
        this.source = source;
        this.object = result != null ? result.getContent() : null;
        this.exception = null;
    }

    public ServiceEvent(Service3 source, Exception exception) {
        this.source = source;
        this.object = null;
        this.exception = exception;
    }

    public Service3 getSource() {
        return source;
    }

    public T getObject() {
        return object;
    }

    public Exception getException() {
        return exception;
    }
}
