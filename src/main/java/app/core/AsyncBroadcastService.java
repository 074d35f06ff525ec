/*
 * Runs a broadcast fetch off the calling thread and hands back a Future for the filtered message.
 * The anonymous task asks the repository for broadcasts matching the request and passes the
 * response content through the filter. It then wraps the filtered value in a RepositoryResult. The
 * task goes to the shared parallel executor from Concurrency.
 */
package app.core;

import com.dorrifen.banking.broadcast.services.model.BroadcastFilter;
import com.dorrifen.banking.broadcast.services.model.BroadcastMessage;
import com.dorrifen.banking.broadcast.services.model.BroadcastMessageResult;
import com.dorrifen.banking.commons.concurrent.Concurrency;
import com.dorrifen.banking.services.repository.RepositoryResult;

import java.util.concurrent.Future;

/**
 * The {@link BroadcastService} implementation that use {@link ExecutorService} to handle the asynchronous call.
 */
public final class AsyncBroadcastService implements BroadcastService {

  /** Reference to the BroadcastRepository instance. */
  private BroadcastRepository repository;

  /**
   * Creates a new AsyncBroadcastService object.
   * 
   * @param repository
   *          The service repository.
   */
  @Injectable
  public AsyncBroadcastService(final BroadcastRepository repository) {
    this.repository = repository;
  }

  @Override
  public Future<BroadcastMessage> fetchBroadcastAsync(final BroadcastFilter broadcastFilter, final BroadcastRequest request) {
    // The task is built with a null callback, so the caller gets the outcome through the returned
    // Future.
    BroadcastCallable<BroadcastMessage> task = new BroadcastCallable<BroadcastMessage>(null) {
      @Override
      public RepositoryResult<BroadcastMessage> execute() {
        final RepositoryResult<BroadcastMessageResult> response = repository.fetchBroadcasts(request);
        // A null filter does not skip the fetch: the repository is still called and the result
        // simply carries null.
        final BroadcastMessage filtered = (broadcastFilter != null) ? broadcastFilter.getBroadcastMessage(response.getContent()) : null;
        return new RepositoryResult<BroadcastMessage>(filtered);
      }
    };

    return Concurrency.INSTANCE.getParallelExecutorService().submit(task);
  }

  public abstract class BroadcastCallable<T> extends RepositoryCallable<T> {
    public BroadcastCallable(final RepositoryCallback<T> callback) {
      // As a non-static inner class, each callable is bound to its enclosing service instance,
      // which is passed to the superclass along with the callback.
      super(AsyncBroadcastService.this, callback);
    }
  }
}
