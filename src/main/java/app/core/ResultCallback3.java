package app.core;

import com.dorrifen.banking.services.event.ServiceEvent;

/**
 * Receives the outcome of an asynchronous repository call, on the worker thread.
 */
public interface ResultCallback3<C> {
    void onEvent(ServiceEvent<C> event);

    void onError();
}
