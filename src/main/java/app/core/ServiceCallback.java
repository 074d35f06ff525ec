package app.core;

import com.dorrifen.banking.services.event.ServiceEvent;

/**
 * Receives a service's answer, or a failure to get one.
 */
public interface ServiceCallback<O> {
    void onResponse(ServiceEvent<O> event);

    void onFailure();
}
