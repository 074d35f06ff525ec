/*
 * Adapts a repository call into a Callable for an executor. call runs the subclass's execute; on
 * success it sends a ServiceEvent with the result to the callback and returns the content. On
 * RepositoryException it calls the callback's onError and returns null. The callback is cleared in
 * the finally block, so each instance notifies at most once and does not keep the callback
 * afterwards.
 */
package app.core;

import com.dorrifen.banking.services.event.ServiceEvent;
import com.dorrifen.banking.services.repository.RepositoryException;
import com.dorrifen.banking.services.repository.RepositoryResult;

import java.util.concurrent.Callable;

public abstract class RepositoryCallable<C> implements Callable<C> {
    private Service3 service;
    private ResultCallback3<C> callback;

    public RepositoryCallable(Service3 service, ResultCallback3<C> callback) {
        this.service = service;
        this.callback = callback;
    }

    public abstract RepositoryResult<C> execute() throws RepositoryException;

    @Override
    public C call() {

        try {
            RepositoryResult<C> result = execute();
            ResultCallback3<C> localCallback = this.callback;
            if (localCallback != null) {
                localCallback.onEvent(new ServiceEvent<>(this.service, result));
            }

            return result.getContent();
        } catch (RepositoryException e) {
            ResultCallback3<C> localCallback = this.callback;
            if (localCallback != null) {
                new ServiceEvent<>(this.service, e);
                localCallback.onError();
            }

            return null;
        } finally {
            // Runs on every path, including unchecked exceptions that escape to the Future, so a
            // reused or retained task never calls back again.
            this.callback = null;

        }

    }
}
