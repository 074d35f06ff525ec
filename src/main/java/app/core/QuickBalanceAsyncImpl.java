/*
 * Exposes six quick-balance operations asynchronously. Each method wraps the matching
 * QuickBalanceRepository call in an anonymous QuickBalanceTask and submits it to the shared
 * parallel executor from Concurrency, then returns that task's Future straight away. When the task
 * runs on a worker thread, RepositoryCallable sends the result or the error to the caller's
 * callback with this service as the event source. The Future then yields the response content, or
 * null if the repository threw. The repository is looked up once per instance, and construction
 * fails if the lookup finds none.
 */
package app.core;

import com.dorrifen.banking.commons.concurrent.Concurrency;
import com.dorrifen.banking.sbg.quickbalance.model.QBDeregisterRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetAccountsResponse;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetActivitiesRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetActivitiesResponse;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetBalanceRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetBalanceResponse;
import com.dorrifen.banking.sbg.quickbalance.model.QBRegisterRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBRegisterResponse;
import com.dorrifen.banking.sbg.quickbalance.model.QBRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBResponse;
import com.dorrifen.banking.services.ServiceLocator;
import com.dorrifen.banking.services.repository.RepositoryException;
import com.dorrifen.banking.services.repository.RepositoryResult;

import java.util.concurrent.Future;

public final class QuickBalanceAsyncImpl implements QuickBalanceService2 {

    /**
     * Field initializers run before the constructor body, so the null check below sees the
     * looked-up value.
     */
    private final QuickBalanceRepository repository = ServiceLocator.INSTANCE.lookup(QuickBalanceRepository.class);

    public QuickBalanceAsyncImpl() {
        // Failing here stops a service from being built without a repository, since otherwise
        // every later task would fail on a null reference.
        if (repository == null) {
            throw new IllegalStateException("Lookup of Repository failed.");
        }
    }

    @Override
    public final Future<QBRegisterResponse> registerAsync(QBRegisterRequest request, ResultCallback3<QBRegisterResponse> callback) {
        // The anonymous task captures the request, and its execute runs later on an executor
        // thread, not on the caller's thread.
        QuickBalanceTask<QBRegisterResponse> task = new QuickBalanceTask<QBRegisterResponse>(callback) {
            @Override
            public final RepositoryResult<QBRegisterResponse> execute() throws RepositoryException {
                return repository.register(request);
            }
        };

        // submit returns at once; a caller that blocks on the Future gets the content returned by
        // RepositoryCallable.call.
        return Concurrency.INSTANCE.getParallelExecutorService().submit(task);
    }

    @Override
    public final Future<QBResponse> queryAsync(QBRequest request, ResultCallback3<QBResponse> callback) {
        QuickBalanceTask<QBResponse> task = new QuickBalanceTask<QBResponse>(callback) {
            @Override
            public final RepositoryResult<QBResponse> execute() throws RepositoryException {
                // This task calls the repository's logoff operation with the given request.
                return repository.logoff(request);
            }
        };

        return Concurrency.INSTANCE.getParallelExecutorService().submit(task);
    }

    @Override
    public final Future<QBGetBalanceResponse> getBalanceAsync(QBGetBalanceRequest balanceRequest, ResultCallback3<QBGetBalanceResponse> callback) {
        QuickBalanceTask<QBGetBalanceResponse> task = new QuickBalanceTask<QBGetBalanceResponse>(callback) {
            @Override
            public final RepositoryResult<QBGetBalanceResponse> execute() throws RepositoryException {
                return repository.getBalance(balanceRequest);
            }
        };

        return Concurrency.INSTANCE.getParallelExecutorService().submit(task);
    }

    @Override
    public final Future<QBGetAccountsResponse> getAccountsAsync(QBRequest accountsRequest, ResultCallback3<QBGetAccountsResponse> callback) {
        QuickBalanceTask<QBGetAccountsResponse> task = new QuickBalanceTask<QBGetAccountsResponse>(callback) {
            @Override
            public final RepositoryResult<QBGetAccountsResponse> execute() throws RepositoryException {
                return repository.getAccounts(accountsRequest);
            }
        };

        return Concurrency.INSTANCE.getParallelExecutorService().submit(task);
    }

    @Override
    public final Future<QBResponse> deregisterAsync(QBDeregisterRequest deregisterRequest, ResultCallback3<QBResponse> callback) {
        QuickBalanceTask<QBResponse> task = new QuickBalanceTask<QBResponse>(callback) {
            @Override
            public final RepositoryResult<QBResponse> execute() throws RepositoryException {
                return repository.deregister(deregisterRequest);
            }
        };

        return Concurrency.INSTANCE.getParallelExecutorService().submit(task);
    }

    @Override
    public final Future<QBGetActivitiesResponse> getActivitiesAsync(QBGetActivitiesRequest activitiesRequest, ResultCallback3<QBGetActivitiesResponse> callback) {
        QuickBalanceTask<QBGetActivitiesResponse> task = new QuickBalanceTask<QBGetActivitiesResponse>(callback) {
            @Override
            public final RepositoryResult<QBGetActivitiesResponse> execute() throws RepositoryException {
                return repository.getActivities(activitiesRequest);
            }
        };

        return Concurrency.INSTANCE.getParallelExecutorService().submit(task);
    }

    /**
     * Non-static inner class, so each task is tied to an enclosing service instance, which it
     * passes on as the source for its ServiceEvents.
     */
    public abstract class QuickBalanceTask<T> extends RepositoryCallable<T> {
        public QuickBalanceTask(ResultCallback3<T> callback) {
            super(QuickBalanceAsyncImpl.this, callback);
        }
    }

}
