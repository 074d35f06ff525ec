/*
 * Runs quick transfers in the background. transferAsync wraps the repository's transfer call in a
 * QuickTransferTask and submits it to the shared parallel executor. RepositoryCallable then
 * reports the outcome to the callback and returns the content, or null, through the Future. The
 * repository comes from ServiceLocator, and construction fails if it is missing.
 */
package app.core;

import com.dorrifen.banking.commons.concurrent.Concurrency;
import com.dorrifen.banking.sbg.quicktransfer.model.QuickTransferRequest;
import com.dorrifen.banking.sbg.quicktransfer.model.QuickTransferResponse;
import com.dorrifen.banking.services.ServiceLocator;
import com.dorrifen.banking.services.repository.RepositoryException;
import com.dorrifen.banking.services.repository.RepositoryResult;

import java.util.concurrent.Future;

public final class QuickTransferAsyncImpl implements QuickTransferAsync {

    /**
     * Initialized before the constructor body, which rejects a null lookup.
     */
    private final QuickTransferRepository repository = ServiceLocator.INSTANCE.lookup(QuickTransferRepository.class);


    public QuickTransferAsyncImpl() {
        if (repository == null) {
            throw new IllegalStateException("Lookup of Repository failed.");
        }
    }

    @Override
    public final Future<QuickTransferResponse> transferAsync(QuickTransferRequest request, ResultCallback3<QuickTransferResponse> callback) {
        QuickTransferTask<QuickTransferResponse> task = new QuickTransferTask<QuickTransferResponse>(callback) {

            @Override
            public final RepositoryResult<QuickTransferResponse> execute() throws RepositoryException {
                // Runs on the executor thread, not on the caller's thread.
                return repository.transfer(request);
            }
        };

        return Concurrency.INSTANCE.getParallelExecutorService().submit(task);
    }

    /**
     * Inner class so each task can pass its enclosing service as the event source.
     */
    public abstract class QuickTransferTask<T> extends RepositoryCallable<T> {
        public QuickTransferTask(ResultCallback3<T> callback) {
            super(QuickTransferAsyncImpl.this, callback);
        }
    }

}
