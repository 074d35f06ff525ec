/*
 * Runs push-notification repository calls for registration, token update and alert history off the
 * calling thread. The constructor looks up a PushRepository once through ServiceLocator and throws
 * IllegalStateException if none is registered. Each async method wraps one synchronous repository
 * call in a RepositoryTask and submits it to the shared parallel executor from Concurrency. It
 * then returns that executor's Future. The callback is passed to the task, and RepositoryCallable
 * decides how it is invoked.
 */
package app.core;

import com.dorrifen.banking.commons.concurrent.Concurrency;
import com.dorrifen.banking.pushnotification.services.model.AbstractPushUpdateTokenRequest;
import com.dorrifen.banking.pushnotification.services.model.PushAlertHistoryRequest;
import com.dorrifen.banking.pushnotification.services.model.PushAlertHistoryResponse;
import com.dorrifen.banking.pushnotification.services.model.PushRegistrationRequest;
import com.dorrifen.banking.pushnotification.services.model.PushRegistrationResponse;
import com.dorrifen.banking.pushnotification.services.model.PushUpdateTokenResponse;
import com.dorrifen.banking.services.ServiceLocator;
import com.dorrifen.banking.services.repository.RepositoryException;
import com.dorrifen.banking.services.repository.RepositoryResult;

import java.util.concurrent.Future;

public final class AsyncPushRepository implements AsyncRepository
{
	private final PushRepository	repository;

	public AsyncPushRepository()
	{
		// The lookup runs once per instance, and all three async methods share the repository it
		// returns.
		this.repository = ServiceLocator.INSTANCE.lookup(PushRepository.class);
		if (this.repository == null)
			throw new IllegalStateException("Lookup of Repository failed.");
	}

	@Override
	public final Future<PushRegistrationResponse> registerAsync(final PushRegistrationRequest request, final RequestContext context,
			final ResultCallback3<PushRegistrationResponse> callback)
	{
		// The anonymous task captures request and context. The repository call therefore happens
		// on an executor thread when the task runs, not when registerAsync returns.
		final RepositoryTask<PushRegistrationResponse> task = new RepositoryTask<PushRegistrationResponse>(callback)
		{
			@Override
			public final RepositoryResult<PushRegistrationResponse> execute() throws RepositoryException
			{
				return AsyncPushRepository.this.repository.register(request, context);
			}
		};

		// Tasks go to a shared parallel pool, so several submitted calls may run at the same time.
		// The caller can wait on or cancel the work through the returned Future.
		return Concurrency.INSTANCE.getParallelExecutorService().submit(task);
	}

	@Override
	public final Future<PushUpdateTokenResponse> updateTokenAsync(final AbstractPushUpdateTokenRequest request, final RequestContext context,
			final ResultCallback3<PushUpdateTokenResponse> callback)
	{
		// This follows the same pattern as registerAsync, but calls updateToken with the captured
		// request and context.
		final RepositoryTask<PushUpdateTokenResponse> task = new RepositoryTask<PushUpdateTokenResponse>(callback)
		{
			@Override
			public final RepositoryResult<PushUpdateTokenResponse> execute() throws RepositoryException
			{
				return AsyncPushRepository.this.repository.updateToken(request, context);
			}
		};

		return Concurrency.INSTANCE.getParallelExecutorService().submit(task);
	}

	@Override
	public final Future<PushAlertHistoryResponse> alertHistoryAsync(final PushAlertHistoryRequest request, final RequestContext context,
			final ResultCallback3<PushAlertHistoryResponse> callback)
	{
		// This follows the same pattern as registerAsync, but calls alertHistory with the captured
		// request and context.
		final RepositoryTask<PushAlertHistoryResponse> task = new RepositoryTask<PushAlertHistoryResponse>(callback)
		{
			@Override
			public final RepositoryResult<PushAlertHistoryResponse> execute() throws RepositoryException
			{
				return AsyncPushRepository.this.repository.alertHistory(request, context);
			}
		};

		return Concurrency.INSTANCE.getParallelExecutorService().submit(task);
	}

	/**
	 * Fixes RepositoryCallable's first constructor argument to null, so a subclass only supplies
	 * the callback and an execute() body.
	 */
	public abstract class RepositoryTask<T> extends RepositoryCallable<T>
	{
		public RepositoryTask(final ResultCallback3<T> callback)
		{
			super(null, callback);
		}
	}
}
